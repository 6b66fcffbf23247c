/*
 * Deletes a named backup file or directory on an IntentService worker thread. startDelete stores
 * the dialog in a static field and starts the service with the backup name. onHandleIntent
 * dispatches to deleteBackup, which picks the storage root from shared preferences and removes the
 * target through ArchiveWriter. When the service is destroyed, onDestroy posts a completion toast
 * to the main thread and dismisses the stored dialog.
 */
package com.evvavia.android.shorealnotes.async;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import app.archive.ArchiveWriter;

import app.backup2.AttachmentUtils;

import app.ui.dialog.MessageFragment;

import java.io.File;

public class NotesDeleteService extends IntentService {
    /**
     * Static, so the service instance can reach the dialog given to startDelete; a later
     * startDelete replaces it.
     */
    public static MessageFragment progressDialog;
    public File backupFile;
    public String storageLocation;
    public SharedPreferences preferences;

    public NotesDeleteService() {
        super("NotesBackupService");
    }

    
    public static void showToast(Context context, @StringRes int messageResId, boolean longTime) {
        Toast.makeText(context, messageResId, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
    /**
     * Safe to call from the worker thread, because the handler runs showToast on the main looper.
     */
    public static void postToast(Context context, @StringRes int messageResId, boolean longTime) {
        //在主线程中运行以显示Toast
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(
                () -> showToast(context, messageResId, longTime));
    }

    public static void startDelete(Context context, MessageFragment dialog, String backupName) {
        // Set before startService, so onDestroy can find the dialog to dismiss.
        progressDialog = dialog;

        
        Intent service = new Intent(context, NotesDeleteService.class);
        service.setAction("delete_backup_notes");
        service.putExtra("backup_name", backupName);
        context.startService(service);
    }

    /**
     * IntentService already runs one intent at a time on its worker thread; the lock is on the
     * service instance.
     */
    public final synchronized void deleteBackup(Intent intent) {
        preferences = DalnovioNotes.getAppContext().getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        // Falls back to "recommend_location" when the setting was never saved.
        storageLocation = preferences.getString("settings_storage_location", "recommend_location");
        String backupName = intent.getStringExtra("backup_name");

        
        // The recommended folder applies only on API level R or higher; a "recommend_location"
        // setting on API 29 still uses getBackupFile.
        if (storageLocation.contains("recommend_location") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            backupFile = AttachmentUtils.getRecommendedBackupFile(backupName);
        } else {
            backupFile = AttachmentUtils.getBackupFile(backupName);
        }

        ArchiveWriter archiveWriter = new ArchiveWriter(this);
        // Anything that is not a directory, including a path that does not exist, goes to
        // deleteFile.
        if (backupFile.isDirectory()) {
            archiveWriter.deleteDirectory(backupFile.getAbsolutePath());
        } else {
            archiveWriter.deleteFile(backupFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Intents with any other action are ignored.
        if ("delete_backup_notes".equals(intent.getAction())) {
            deleteBackup(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Shown on every destroy, whether or not a delete ran.
        postToast(this, R.string.delete_in_background_done, false);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
