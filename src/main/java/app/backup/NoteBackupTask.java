/*
 * Builds a note backup in a named backup directory on a background thread and reports completion
 * with a toast. onPreExecute reads the storage-location preference on the UI thread.
 * doInBackground uses it to pick the scoped or the legacy backup directory, registers that
 * directory with an ArchiveWriter, parses the JSON options, and writes notes, basic info,
 * attachments, inspiration text, inspiration images and accounts through NoteBackup. onPostExecute
 * and onCancelled both dismiss the progress dialog, so the dialog must be non-null.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.io.File;

import app.archive.ArchiveWriter;
import app.backup2.AttachmentUtils;
import app.backup2.NoteBackup;
import app.ui.dialog.MessageFragment;

public class NoteBackupTask  extends AsyncTask<String, Integer, String> {
    public MessageFragment progressDialog;
    public  String backupName;
    public String preferredName;

    public String storageLocation;

    public String backupJson;
    public byte[] backupKey;

    public File backupDir;
    public SharedPreferences prefs;
    public ArchiveWriter archiver;

    public Activity activity;

    public NoteBackupTask(String backupName, String backupJson,  byte[] backupKey, Activity context, MessageFragment dialog) {
        this.backupName = backupName;
        //这里使用指定的文件名进行打包
        if(!TextUtils.isEmpty(preferredName)){
            this.backupName = preferredName;
        }
        this.backupJson = backupJson;
        this.backupKey = backupKey;
        this.activity = context;
        this.progressDialog = dialog;
    }

    @Override
    public void onPreExecute() {
        // Read here on the UI thread, so doInBackground can use storageLocation without touching
        // preferences; the default is recommend_location.
        prefs = activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        storageLocation = prefs.getString("settings_storage_location", "recommend_location");
        // A preferredName assigned after construction but before execute replaces backupName, so
        // the directory and the result use it.
        if(!TextUtils.isEmpty(preferredName)){
            backupName = preferredName;
        }
    }


    @Override
    public String doInBackground(String... params) {
        archiver = new ArchiveWriter(DalnovioNotes.getAppContext());
        // The scoped directory is used only when the recommended location is chosen and the device
        // runs API 30 or later; every other case uses the legacy backup directory.
        if(storageLocation.contains("recommend_location") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            backupDir = AttachmentUtils.getScopedBackupDir(backupName);
        }else {
            backupDir = AttachmentUtils.getBackupDir(backupName);
        }
        // A path that is not an existing directory is added as a single file.
        if(backupDir.isDirectory()){
            archiver.addDirectory(backupDir.getAbsolutePath());
        }else{
            archiver.addFile(backupDir.getAbsolutePath());
        }
        // Each of the four keys must be present: getBoolean returns a Boolean, and a missing key
        // would unbox null and throw, failing the task.
        JSONObject backupSetting = JSON.parseObject(backupJson);
        boolean backupNoteText = backupSetting.getBoolean("backup_note_text");
        boolean backupNoteMediaFiles = backupSetting.getBoolean("backup_note_media_file");
        boolean backupInspirationFlag = backupSetting.getBoolean("backup_inspiration");
        boolean backupCodeBook = backupSetting.getBoolean("backup_codebook");
        //备份笔记
        NoteBackup.backupNotes(backupDir, backupJson, backupNoteText, backupKey);
        NoteBackup.backupBasicInfo(backupDir);
        //备份附件
        NoteBackup.backupAttachmentsIfEnabled(backupDir,null,backupNoteMediaFiles);
        //备份碎片文字
        NoteBackup.backupInspirations(backupDir, backupInspirationFlag);
        //备份碎片图片
        NoteBackup.backupInspirationImagesIfEnabled(backupDir, backupInspirationFlag);
        //备份密码本
        NoteBackup.backupAccounts(backupDir, backupCodeBook);
        // The name is passed to onPostExecute, which does not read it.
        return backupName;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    @Override
    public void onPostExecute(String name) {
        progressDialog.dismiss();
        Toast.makeText(DalnovioNotes.getAppContext(), DalnovioNotes.getAppContext().getString(2131886478), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled() {
        progressDialog.dismiss();
        Toast.makeText(DalnovioNotes.getAppContext(), "已取消...", Toast.LENGTH_SHORT).show();
    }
}
