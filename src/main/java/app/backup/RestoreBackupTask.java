/*
 * Restores a named backup folder in the background. onPreExecute reads the storage-location
 * preference. doInBackground picks the backup folder from that setting and the SDK level, then
 * reads notes according to which metadata file is present. When the run completes, it imports
 * attachments, optional inspiration and account data, and reschedules reminders. The aborted flag,
 * shared with onPostExecute, marks a run that stopped early for a password prompt or an
 * install-age limit; such runs skip the imports, the success toast and the return to MainActivity.
 * Cancellation shows a failure toast after a short delay.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.MainActivity;
import com.evvavia.android.shorealnotes.models.ui.PasswordCheckActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.backup2.AlarmUtils;
import app.backup2.AttachmentUtils;
import app.backup2.NoteBackup;
import app.ui.dialog.MessageFragment;
import app.util.AppInfoHelper;
import app.util.CryptoUtils;
import app.data.NoteRepository;

public class RestoreBackupTask extends AsyncTask<String, Integer , String> {
    public String storageLocation;
    public SharedPreferences prefs;
    public MessageFragment progressDialog;
    @SuppressLint("StaticFieldLeak")
    public final Activity activity;
    public File backupDir;
    public String backupName;
    public boolean replaceExisting;
    public byte[] cipherKey;
    public int delayedDays;
    public String noteVersion;
    public String backupPassword;
    public String notesJsonPath;
    public String altJsonPath;
    /**
     * Written on every path through doInBackground and read by onPostExecute. True means the
     * restore stopped before importing, either handed over to the password screen or blocked by
     * the install-age limit.
     */
    public boolean aborted;

    public RestoreBackupTask(String backupName, Activity activity, boolean replaceExisting, MessageFragment progressDialog) {
        this.backupName = backupName;
        this.activity = activity;
        this.replaceExisting = replaceExisting;
        this.progressDialog = progressDialog;
    }

    private void showRestoreError() {
        progressDialog.dismiss();
        Toast.makeText(DalnovioNotes.getAppContext(),"数据还原失败!",Toast.LENGTH_SHORT).show();
    }

    /**
     * Treats versions up to 111 as legacy, and also any non-numeric value, including the empty
     * string used when no version is stored. For example, "111" and "" give true, while "112"
     * gives false.
     */
    private static boolean isLegacyVersion(String version) {
        try {
            return Integer.parseInt(version) <= 111;
        } catch (NumberFormatException e) {
            // Backups of this app only ever carry version 111.
            return true;
        }
    }

    @Override
    public String doInBackground(String... strings) {
        // Relies on onPreExecute having set storageLocation first. The scoped folder is used only
        // when the setting contains "recommend_location" on API 30 or higher.
        if(!storageLocation.contains("recommend_location") || Build.VERSION.SDK_INT < 30){
            backupDir = AttachmentUtils.getBackupDir(backupName);
        } else {
            backupDir = AttachmentUtils.getScopedBackupDir(backupName);
        }
        cipherKey = ("kby5n61" + DalnovioNotes.getAppContext().getString(R.string.grape_account_key) + "kz51").getBytes(StandardCharsets.UTF_8);
        // Backup metadata is either the encrypted "countryside_roses.json" or the plain "countryside_dandelion.json".
        notesJsonPath = backupDir.getPath() + "/countryside_roses.json";
        altJsonPath = backupDir.getPath() + "/countryside_dandelion.json";
        if(FileUtils.isFileExists(notesJsonPath)){
            aborted = false;
            // A missing version becomes the empty string, which isLegacyVersion treats as legacy.
            // Otherwise the stored version is AES-decrypted with cipherKey before the check.
            noteVersion = NoteBackup.readNoteVersion(new File(notesJsonPath)) == null ? "" : CryptoUtils.decryptAes(cipherKey, NoteBackup.readNoteVersion(new File(notesJsonPath)));
            NoteBackup.readNotes(backupDir, isLegacyVersion(noteVersion), false);
        } else if(FileUtils.isFileExists(altJsonPath)){
            JSONObject content = NoteBackup.readNoteJson(new File(altJsonPath));
            if(content == null){
                noteVersion = "";
                backupPassword = "";
            } else {
                noteVersion = content.getString("note_version");
                backupPassword = content.getString("backup_password");
                // A stored delayed_days of 0 becomes -1, so any install age of 0 days or more
                // passes the check below. When content is null, delayedDays keeps its default of
                // 0.
                delayedDays = content.getIntValue("delayed_days") == 0 ? -1 : content.getIntValue("delayed_days");
            }
            // With delayedDays at 3, an install age of 4 days passes and an age of 3 does not.
            if(AppInfoHelper.getAppInstallDays(activity) > delayedDays) {
                if(replaceExisting) {
                    aborted = false;
                    NoteBackup.readNotes(backupDir, isLegacyVersion(noteVersion), true);
                } else if(!TextUtils.isEmpty(backupPassword)) {
                    // Notes are not read here. The password screen receives the expected password
                    // and the backup name, and this task ends without importing or showing
                    // success.
                    aborted = true;
                    Intent intent = new Intent(activity, PasswordCheckActivity.class);
                    intent.putExtra("set_new_backup_password", false);
                    intent.putExtra("next_execute_option", 0);
                    intent.putExtra("celery_password", backupPassword);
                    intent.putExtra("specified_backup_name", backupName);
                    activity.startActivity(intent);
                    // aborted is true, procedure paused for password input
                } else {
                    aborted = false;
                    NoteBackup.readNotes(backupDir, isLegacyVersion(noteVersion), true);
                }
            } else {
                aborted = true;
                // Raises -1 or 0 to 1 so the toast never shows a zero or negative day count.
                delayedDays = Math.max(delayedDays, 1);
                ToastUtils.showShort("您使用本app天不满" + delayedDays + "天,暂无法还原该备份");
                // aborted is true, procedure paused due to delayedDays
            }
        } else {
            // Neither metadata file exists, so notes are read with both flags false.
            aborted = false;
            NoteBackup.readNotes(backupDir, false, false);
        }
        if(!aborted) {
            NoteBackup.importAttachments(backupDir);
            if(FileUtils.isFileExists(backupDir.getPath() + "/inspiration")) {
                NoteBackup.readInspirations(backupDir);
                NoteBackup.importInspirationImages(backupDir);
            }
            if(FileUtils.isFileExists(backupDir.getPath() + "/codebook")) {
                NoteBackup.importAccounts(backupDir);
            }
            rescheduleReminders();
        }
        return backupName;
    }

    @Override
    public void onPostExecute(String s) {
        progressDialog.dismiss();
        if(!aborted) {
            Toast.makeText(DalnovioNotes.getAppContext(), DalnovioNotes.getAppContext().getString(R.string.data_restore_successfully),
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity, MainActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    public final void rescheduleReminders() {
        List<Note> notes = NoteRepository.getInstance().getNotesWithReminderNotFired();
        for(Note note : notes) AlarmUtils.scheduleAlarmIfSet(DalnovioNotes.getAppContext(), note);
    }

    @Override
    public void onCancelled() {
        // Posted on a Handler of the calling main thread. After the delay, showRestoreError
        // dismisses the dialog and shows the failure toast.
        new Handler().postDelayed(this::showRestoreError,500);
    }

    @Override
    public void onPreExecute() {
        prefs = activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        storageLocation = prefs.getString("settings_storage_location", "recommend_location");
    }
}
