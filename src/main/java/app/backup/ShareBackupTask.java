/*
 * Packs a backup folder into a zip and offers it through the system share sheet. onPreExecute
 * reads the storage-location preference, and doInBackground picks the folder from that setting and
 * the SDK level. It then zips the files passing the archive filters into a fixed file under the
 * app's external files directory. onPostExecute shares that file through a FileProvider URI, and
 * shows a failure toast instead when the zip is missing.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Collection;

import filters.ArchiveFilters;
import filters.ArchiveRules;
import app.backup2.AttachmentUtils;
import app.ui.dialog.MessageFragment;
import files.FileCollector;

public class ShareBackupTask extends AsyncTask<String, Integer, String> {
    public String storageLocation;
    public SharedPreferences prefs;
    @SuppressLint("StaticFieldLeak")
    public final Activity activity;
    public MessageFragment progressDialog;
    @SuppressLint("StaticFieldLeak")
    public String zipPath;
    public File backupDir;
    public String backupName;

    public ShareBackupTask(String backupName, MessageFragment progressDialog, AppCompatActivity activity) {
        this.backupName = backupName;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public String doInBackground(String... strings) {
        // Same folder choice as the restore task: the scoped folder only when the setting contains
        // "recommend_location" on API 30 or higher.
        if(!storageLocation.contains("recommend_location") || Build.VERSION.SDK_INT < 30){
            backupDir = AttachmentUtils.getBackupDir(backupName);
        } else {
            backupDir = AttachmentUtils.getScopedBackupDir(backupName);
        }
        // mkdir creates only this last level; getExternalFilesDir has already created its own
        // directory.
        File zipDir = new File(DalnovioNotes.getAppContext().getExternalFilesDir(null), "zip");
        if(!zipDir.exists()) zipDir.mkdir();
        File zipFile;
        // Every share writes to this one path, which onPostExecute reads back from the field.
        zipPath = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/zip/jialuo.zip";
        {
            zipFile = new File(zipPath);
            Collection<File> files = FileCollector.listFiles(
                    backupDir,
                    ArchiveFilters.fileFilter(),
                    ArchiveRules.dirFilter);
            try {
                ZipUtils.zipFiles(files, zipFile);
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the partial file makes onPostExecute treat the run as failed.
                zipFile.delete();
            }
        }
        return backupName;
    }

    @Override
    public void onPostExecute(String s) {
        progressDialog.dismiss();
        File zipFile =new File(zipPath);
        if(!zipFile.exists()) {
            ToastUtils.showShort("分享备份失败.");
            return;
        }
        Intent target = new Intent(Intent.ACTION_SEND);
        // The authority must match a FileProvider declared for this package with that suffix, or
        // getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(
                DalnovioNotes.getAppContext(),
                DalnovioNotes.getAppContext().getPackageName() + ".authority",
                zipFile);
        String fileType = URLConnection.guessContentTypeFromName(zipFile.getName());
        target.setDataAndType(fileUri, fileType);
        // Lets the chosen receiving app read the content URI without holding storage permission.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.putExtra(Intent.EXTRA_STREAM, fileUri);
        activity.startActivity(Intent.createChooser(target, "分享至"));
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    @Override
    public void onCancelled() {
        ToastUtils.showShort("分享备份失败.");
    }

    @Override
    public void onPreExecute() {
        prefs = activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        storageLocation = prefs.getString("settings_storage_location", "recommend_location");
    }
}
