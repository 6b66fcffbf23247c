/*
 * Empties the app's attachment cache directory on a background thread, then shows a confirmation
 * toast on the UI thread; cancelling shows a cancelled toast instead.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.io.File;

import app.backup2.AttachmentUtils;

/**
 * 清理缓存
 */
@SuppressLint("StaticFieldLeak")
public class CacheClearTask extends AsyncTask<SharedPreferences, Void, SharedPreferences> {

    public SharedPreferences prefs;
    public String clearResult;
    public final Activity activity;
    public CacheClearTask(SharedPreferences prefs, Activity activity) {
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public SharedPreferences doInBackground(SharedPreferences... params) {
        File cacheDir = AttachmentUtils.getCacheDir(activity);
        // The size is read before clearing, so clearResult holds the amount freed, as the text
        // FileUtils.getSize returns.
        clearResult = FileUtils.getSize(cacheDir);
        AttachmentUtils.clearCacheDir(activity, cacheDir.getAbsolutePath());
        // Returns the preferences stored by the constructor, not the arguments passed to execute.
        return prefs;
    }

    @Override
    public void onProgressUpdate(Void... values) {
    }

    @Override
    public void onPostExecute(SharedPreferences mprefs) {
        ToastUtils.showShort( "缓存已清理！");
    }

    @Override
    public void onCancelled() {
        Toast.makeText(DalnovioNotes.getAppContext(), "已取消...", Toast.LENGTH_SHORT).show();
    }
}
