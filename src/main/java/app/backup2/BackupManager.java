/*
 * Backs up notes, attachments and a settings record to a WebDAV directory, and restores them. A
 * backup run fills a field-name-to-alias table in shared static state and uploads the encrypted
 * settings record. It then uploads each note as its own JSON file, with field names swapped for
 * aliases and title and content AES-encrypted with the caller's key; the media-only path blanks
 * the text instead. Restore lists the directory on a new thread and downloads non-JSON attachment
 * files, while restoreNotes reads each note JSON, reverses the aliases, decrypts and saves the
 * note. Results go to callbacks, and static fields such as map2 and json are shared by every call.
 */
package app.backup2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.BaseNote;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.lorvalio.WebDavClient;

import app.util.CryptoUtils;

import files.FileCollector;
import files.FileNameUtils;

import app.data.NoteRepository;
import com.thegrizzlylabs.sardineandroid.DavResource;
import app.callback.BackupCallback;
import app.callback.BackupListCallback;

/**
 * 定向备份恢复
 */

public class BackupManager {
    /**
     * Written as a side effect each time the matching getter below reads SharedPreferences.
     */
    public static String backupPassword, serverUrl, backupAccount;
    /**
     * AES key for the settings record, rebuilt on every uploadBasicInfo call.
     */
    public static byte[] keyBytes;
    public static SharedPreferences sharedPreferences;
    /**
     * Parallel to fieldAliases, so the name at index i pairs with the alias at index i;
     * startBackup and restoreNotes both reassign these arrays.
     */
    public static  String[] fieldNames;
    public static String[] fieldAliases;
    public static Map<String, String> map = new HashMap<>();
    public static String text = "";
    public static String extraText = "";
    /**
     * Holds the most recent aliased note JSON; each upload method writes it inside its replace
     * loop and then uploads it.
     */
    public static  String json;
    /**
     * 字段名与别名的映射，备份时为 字段名 -> 别名，恢复时为 别名 -> 字段名
     */
    public static  Map<String, String> map2 = new HashMap<>();
    public static Map<String, String> map3 = new HashMap<>();
    /**
     * 云端仅备份含附件的记事（不含文本）
     *
     * @param path
     * @param webDavClient
     * @param backupCallback
     */
    public static void uploadMediaNotes(String path, WebDavClient webDavClient, BackupCallback backupCallback) {
        try {
            NoteRepository noteRepository = NoteRepository.getInstance(true);
            List<Note> notes = noteRepository.getAllNotes(false);
            for (Note note : notes) {
                String backupPath = path + note.get_id() + ".json";
                // Title and content are blanked before serialization, so only attachment data and
                // metadata are uploaded and no encryption is needed here.
                note.setTitle("");
                note.setContent("");
                // Notes without attachments produce no remote file.
                if (note.getAttachmentsList().isEmpty()) {
                    continue;
                } else {
                    String noteJson = JSON.toJSONString(note);
                    // Order of fieldNames matters: "attachmentsListOld" is replaced before its
                    // prefix "attachmentsList", otherwise it would become the shorter field's
                    // alias followed by "Old".
                    for (String field : fieldNames) {
                        if (noteJson.contains(field)) {
                            // startBackup fills map2 before this runs; called alone with an empty
                            // map2, requireNonNull throws NullPointerException.
                            noteJson = noteJson.replace(field, Objects.requireNonNull(map2.get(field)));
                            json = noteJson;
                        }
                    }
                    // Each note goes to path + id + ".json", e.g. id 42 under "/notes/" becomes
                    // "/notes/42.json".
                    webDavClient.putBytes(backupPath, json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Success is reported once after the loop; the first IOException skips the remaining
            // notes and reports failure instead.
            backupCallback.onSuccess("备份上传成功");
        } catch (IOException e) {
            backupCallback.onError("备份上传失败");
        }
    }
    public static void uploadBasicInfo(String path, WebDavClient webDavClient){
        // Fixed file name that restoreNotes skips by name and downloadNoteFiles ignores as a .json
        // entry.
        String basicInfoPath=path + "countryside_dandelion.json";
        sharedPreferences = DalnovioNotes.getAppContext().getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        try {
            JSONObject encryptedBasicInfo = new JSONObject();
            // 2131886657 为字符串资源 id
            keyBytes = ("kby5n61" + DalnovioNotes.  getAppContext().getString(2131886657) + "kz51").getBytes(StandardCharsets.UTF_8);
            String note_version = String.valueOf(111);
            CryptoUtils.encryptAes(keyBytes, note_version);
            encryptedBasicInfo.put("note_version", note_version);
            encryptedBasicInfo.put("note_encryption_type", "sunflower");
            // The stored backup password preference is copied into the record before the whole
            // record is encrypted.
            encryptedBasicInfo.put("backup_password", sharedPreferences.getString("pea_wheat_dolphin", ""));
            // The preference is stored as a string and parsed to an int; the default "0" gives 0
            // days.
            encryptedBasicInfo.put("delayed_days", Integer.parseInt(sharedPreferences.getString("settings_delayed_restore", "0")));
            String info = encryptedBasicInfo.toJSONString();
            // The whole JSON text is encrypted, so the uploaded file holds only ciphertext,
            // written as UTF-8 bytes.
            String encrypted = CryptoUtils.encryptAes(keyBytes, info);
            webDavClient.putBytes(basicInfoPath, encrypted.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.d("Failed to backup basic info. ");
        }
    }

    /**
     * Runs on the thread started by listBackupNames; adds every entry name except "Dalnovio" and
     * "MediaFile" to the caller's list, then hands that list to the callback.
     */
    public static void collectBackupNames(WebDavClient client, String dirPath, List list, BackupListCallback backupListCallback) {
        List<DavResource> instances = null;
        try {
            instances = client.list(dirPath);
            Iterator<DavResource> iterator = instances.iterator();
            while (iterator.hasNext()) {
                DavResource resource = iterator.next();
                if (!resource.getName().equals("Dalnovio")&&!resource.getName().equals("MediaFile")) {
                    list.add(resource.getName());
                }
            }
            // The callback receives the same list object that listBackupNames already returned.
            backupListCallback.onResult(list);
        } catch (IOException e) {
            e.printStackTrace();
            backupListCallback.onError("出错了，" + e);
        }
    }

    /**
     * 下载备份目录中的附件文件
     *
     * @param webDavClient
     * @param message
     * @param callback
     */

    public static void restoreBackup(WebDavClient webDavClient, String message, byte[] derivedKeyBytes, BackupCallback callback) {
        // Listing runs on a background thread, so downloadNoteFiles and the callback both run on
        // that thread, not the caller's.
        listBackupNames(webDavClient, message, new BackupListCallback() {
            @Override
            public void onResult(List<String> fileList) {
                downloadNoteFiles(webDavClient, message, fileList, callback);
            }

            @Override
            public void onError(String errorInfo) {
                callback.onError(errorInfo);
            }
        });
    }

    /**
     * Returns at once while the list is still being filled; the complete list only arrives through
     * onResult.
     */
    public static List<String> listBackupNames(WebDavClient webDavClient, String dirPath, BackupListCallback backupListCallback) {
        List list = new ArrayList();
        Runnable runnable = () -> collectBackupNames(webDavClient, dirPath, list, backupListCallback);
        Thread thread = new Thread(runnable);
        thread.start();
        return list;
    }



    /**
     * 备份记事文件和附件
     *
     * @param path
     * @param webDavClient
     * @param backupCallback
     */
    public static void startBackup(String path, String backupConfig, WebDavClient webDavClient, byte[] derivedKeyBytes, BackupCallback backupCallback) {
        // Kept in the same order as fieldAliases and identical to the copy in restoreNotes, so
        // that aliases map back to the same names on restore.
        fieldNames = new String[]{"title", "content", "lastModification", "creation",
                "_id", "archived", "trashed", "collected", "checklist", "locked",
                "reminderFired", "attachmentsListOld", "passwordChecked", "mime_type",
                "uriPath", "description", "attachmentsList", "size", "length"};
        fieldAliases = new String[]{"荔枝", "西瓜", "板栗", "樱桃", "龙眼", "葡萄", "砂糖橘",
                "火龙果", "椰子", "柿子", "猕猴桃", "枣子", "杏子", "油桃", "柠檬",
                "莲雾", "草莓", "石榴", "甘蔗"};
        // Fills map2 as name to alias, the direction used by the three note upload methods.
        for (int i = 0; i < fieldNames.length; i++) {
            map2.put(fieldNames[i], fieldAliases[i]);
        }
        JSONObject config = JSON.parseObject(backupConfig);
        /**
         * 首先备份基本信息。
         */
        uploadBasicInfo(path, webDavClient);
        /**
         *如果选择备份所有文件：记事文本和媒体附件。
         */
        if (config.getBoolean("backup_note_text") && config.getBoolean("backup_note_media_file")) {
            uploadAllNotes(path, webDavClient, derivedKeyBytes, backupCallback);

        } else if (config.getBoolean("backup_note_media_file")) {
            /**
             * 选择仅备份含附件的记事（不含文本）。
             */
            uploadMediaNotes(path, webDavClient, backupCallback);
        } else {
            /**
             * 选择仅备份记事文本。
             */
            uploadNotes(path, webDavClient, derivedKeyBytes, backupCallback);
        }
    }

    /**
     * Downloads every listed non-JSON name from dirPath into the download directory, one local
     * file per name.
     */
    public static void downloadNoteFiles(WebDavClient client, String dirPath, List<String> fileList, BackupCallback callback) {
        InputStream inputStream;
        String downloadPath = "";
        File downloadDir = AttachmentUtils.getDownloadDir();
        try {
            Iterator fl = fileList.iterator();
            while (fl.hasNext()) {
                String attachment = (String) fl.next();
                // JSON entries are note files or the settings record, which restoreNotes handles.
                if (!attachment.endsWith(".json")) {
                    File file = new File(downloadDir, attachment);
                    // Names that resolve outside the download directory, e.g. "../x", are skipped
                    // without opening a remote stream.
                    if (!isInsideDir(downloadDir, file)) {
                        continue;
                    }
                    inputStream = client.openStream(dirPath + attachment);
                    downloadPath = dirPath + attachment;
                    // try-with-resources closes both streams per entry; FileOutputStream truncates
                    // any existing local file of the same name.
                    try (InputStream in = inputStream; FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int bytes;
                        while ((bytes = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytes);
                            fos.flush();
                        }
                    }
                }
            }

            // Reported after all entries; the first IOException abandons the rest, and files
            // already written stay on disk.
            callback.onSuccess("记事还原成功");
        } catch (IOException e) {
            e.printStackTrace();
            // downloadPath names the last remote file opened, which is the one that was in
            // progress when the error occurred.
            LogUtils.e("记事还原失败" + downloadPath);
            callback.onError("记事还原失败");
        }
    }

    /**
     * Canonical paths resolve ".." segments before the prefix comparison.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // Appending the separator rejects siblings sharing a prefix: with base "/data/dl",
        // "/data/dl2/a" fails against "/data/dl/" while "/data/dl/a" passes; the directory itself
        // also fails.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Reads each note JSON file, restores field names, decrypts, saves each note and returns the
     * notes that were saved.
     */
    public static List<Note> restoreNotes(WebDavClient client, String dirPath, List<String> fileList, byte[] keyBytes, BackupCallback callback) {
        fieldNames = new String[]{"title", "content", "lastModification", "creation",
                "_id", "archived", "trashed", "collected", "checklist", "locked",
                "reminderFired", "attachmentsListOld", "passwordChecked", "mime_type",
                "uriPath", "description", "attachmentsList", "size", "length"};
        fieldAliases = new String[]{"荔枝", "西瓜", "板栗", "樱桃", "龙眼", "葡萄", "砂糖橘",
                "火龙果", "椰子", "柿子", "猕猴桃", "枣子", "杏子", "油桃", "柠檬",
                "莲雾", "草莓", "石榴", "甘蔗"};
        // Adds alias-to-name entries to the same map2; any name-to-alias entries from an earlier
        // backup stay, since their keys differ.
        for (int i = 0; i < fieldAliases.length; i++) {
            map2.put(fieldAliases[i], fieldNames[i]);
        }
        InputStream inputStream;
        Note note;
        List<Note> noteList = new ArrayList<>();
        StringBuilder note_text;

        try {
            for (String nt : fileList) {
                note_text = new StringBuilder();
                // Only .json names other than the settings record are read; any other name leaves
                // note_text empty.
                if (nt.endsWith("json") && !nt.contains("countryside_dandelion")) {
                    LogUtils.d("小明：" + dirPath + nt);
                    inputStream = client.openStream(dirPath + nt);
                    try (InputStream in = inputStream;
                         BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                        String data;
                        while ((data = reader.readLine()) != null) {
                            note_text.append(data);
                        }
                    }
                }

                note = new Note();
                String note_content = note_text.toString();
                // Field names are restored before parsing so that buildFromJson sees the original
                // keys.
                for (String data : fieldAliases) {
                    if (note_content.contains(data)) {
                        note_content = note_content.replace(data, Objects.requireNonNull(map2.get(data)));
                    }
                }
                // Empty text leaves the new Note unparsed with its default values.
                if (!TextUtils.isEmpty(note_content)) {
                    note.buildFromJson(note_content);
                }
                // The backed-up category is written to the repository before the note itself.
                if (note.getCategory() != null) {
                    NoteRepository.getInstance().updateCategory(note.getCategory());
                }
                /**
                 * 解密数据
                 */
                if (TextUtils.isEmpty(note.getContent()) && TextUtils.isEmpty(note.getTitle()) && note.getAttachmentsList().isEmpty()) {
                    continue;
                } else {

                    if (!TextUtils.isEmpty(note.getContent())) {
                        // Decrypts with the caller's key, which must match the key used at upload;
                        // media-only backups have empty text, so nothing is decrypted for them.
                        note.setContent(CryptoUtils.decryptAes(keyBytes, note.getContent()));
                    }
                    if (!TextUtils.isEmpty(note.getTitle())) {
                        note.setTitle(CryptoUtils.decryptAes(keyBytes, note.getTitle()));
                    }
                    // Each note is saved at once, so an IOException later in the list leaves
                    // earlier notes stored.
                    NoteRepository.getInstance().updateNote(note, false);
                    noteList.add(note);
                }
            }
            callback.onSuccess("数据还原成功");
        } catch (
                IOException e) {
            e.printStackTrace();
            callback.onError("出错了," + e);
        }
        // After an IOException, onError has been called and the notes saved so far are still
        // returned.
        return noteList;

    }

    /**
     * True only when all three preferences are non-empty; the server URL has a non-empty default,
     * so it fails only when stored empty.
     */
    public static boolean isConfigured(SharedPreferences sharedPreferences) {
        return !getBackupAccount(sharedPreferences).equals("")
                && !getBackupPassword(sharedPreferences).equals("")
                && !getServerUrl(sharedPreferences).equals("");
    }

    public static String getBackupPassword(SharedPreferences sharedPreferences) {
        // The assignment caches the value in the static field as well as returning it.
        return backupPassword = sharedPreferences.getString("backup_password", "");
    }

    public static String getServerUrl(SharedPreferences sharedPreferences) {
        return serverUrl = sharedPreferences.getString("server_url", "https://dav.jianguoyun.com/dav/");
    }

    public static String getBackupAccount(SharedPreferences sharedPreferences) {
        return backupAccount = sharedPreferences.getString("backup_account", "");
    }

    /**
     * Unlike uploadNotes, keeps each note's attachment list and uploads every note, including ones
     * with no text.
     */
    public static void uploadAllNotes(String path, WebDavClient webDavClient, byte[] keyBytes, BackupCallback backupCallback) {
        try {
            NoteRepository noteRepository = NoteRepository.getInstance(true);
            List<Note> notes = noteRepository.getAllNotes(false);
            for (BaseNote note : notes) {
                String backupPath = path + note.get_id() + ".json";
                // The encrypted values are set on the Note objects returned by the repository.
                if (!TextUtils.isEmpty(note.getContent())) {
                    note.setContent(CryptoUtils.encryptAes(keyBytes, note.getContent()));
                }
                if (!TextUtils.isEmpty(note.getTitle())) {
                    note.setTitle(CryptoUtils.encryptAes(keyBytes, note.getTitle()));
                }

                String noteJson = JSON.toJSONString(note);
                for (String field : fieldNames) {
                    if (noteJson.contains(field)) {
                        noteJson = noteJson.replace(field, Objects.requireNonNull(map2.get(field)));
                        json = noteJson;
                    }

                }
                webDavClient.putBytes(backupPath, json.getBytes(StandardCharsets.UTF_8));

                }
            // One success call after all notes; the first IOException stops the loop and reports
            // failure.
            backupCallback.onSuccess("备份上传成功");

        } catch (
                IOException e) {
            backupCallback.onError("备份上传失败");
        }

    }


    /**
     * Text-only backup: encrypts title and content and strips attachments before upload.
     */
    public static void uploadNotes(String path, WebDavClient webDavClient, byte[] keyBytes, BackupCallback backupCallback) {
        try {
            NoteRepository noteRepository = NoteRepository.getInstance(true);
            List<Note> notes = noteRepository.getAllNotes(false);
            for (Note note : notes) {
                String backupPath = path + note.get_id() + ".json";
                /**加密数据
                 *
                 */
                if (!TextUtils.isEmpty(note.getContent())) {
                    note.setContent(CryptoUtils.encryptAes(keyBytes, note.getContent()));
                }
                if (!TextUtils.isEmpty(note.getTitle())) {
                    note.setTitle(CryptoUtils.encryptAes(keyBytes, note.getTitle()));
                }
                // Checked after encryption, which leaves non-empty text non-empty; notes with
                // neither title nor content produce no remote file.
                if (!note.getTitle().isEmpty() || !note.getContent().isEmpty()) {
                    if (!note.getAttachmentsList().isEmpty()) {
                        // The attachment list is cleared so the uploaded JSON carries text only.
                        note.getAttachmentsList().clear();
                    }
                    String noteJson = JSON.toJSONString(note);
                    for (String field : fieldNames) {
                        if (noteJson.contains(field)) {
                            noteJson = noteJson.replace(field, Objects.requireNonNull(map2.get(field)));
                            json = noteJson;
                        }
                    }
                    webDavClient.putBytes(backupPath, json.getBytes(StandardCharsets.UTF_8));
                }
            }
            backupCallback.onSuccess("备份上传成功");
        } catch (
                IOException e) {
            backupCallback.onError("备份上传失败");
        }
    }
    /**
     * Uploads every attachment the repository returns; returns true whatever the outcome, which
     * arrives through the callback.
     */
    public static boolean uploadAllAttachments(String path, WebDavClient webDavClient,  BackupCallback backupCallback) {
        uploadAttachments(NoteRepository.getInstance().getAllAttachments(), null, webDavClient, path, backupCallback);
        return true;
    }
    @SuppressLint("CheckResult")
    public static boolean uploadAttachments(List<Attachment> newAttachments, List<Attachment> backupAttachments, WebDavClient webDavClient, String path, BackupCallback backupCallback) {
        try {

            for (Attachment attachment: newAttachments) {
                // Attachments whose file is missing on disk are skipped.
                if (com.blankj.utilcode.util.FileUtils.isFileExists(attachment.getUri().getPath())) {

                    byte[] bytes = FileCollector.readBytes(new File(attachment.getUri().getPath()));
                    // All attachments go into one remote directory, named only by the file name
                    // taken from uriPath.
                    String backupPath = path  + FileNameUtils.getFileName(attachment.getUriPath());
                    webDavClient.putBytes(backupPath, bytes);

                }
            }
            // Success is reported and true returned after the loop; an IOException reports onError
            // and returns false.
            backupCallback.onSuccess("备份上传成功");
            return true;

        } catch (
                IOException e) {
            backupCallback.onError("备份上传失败");
            return false;
        }

    }
}
