/*
 * Shows a short toast, wraps the given path in a File on a worker thread, then sets that file as
 * the draw view's background with center-crop scaling on the UI thread.
 */
package app.backup;

import android.os.AsyncTask;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.byox.drawview.enums.BackgroundScale;
import com.byox.drawview.enums.BackgroundType;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.views.LotusDrawView;

import java.io.File;

/**
 * 加载手绘背景图片
 */
public class BackgroundImageTask extends AsyncTask<Void, Void, File> {

    public LotusDrawView drawView;
    public String path;
    public BackgroundImageTask(LotusDrawView drawView, String path) {
        this.drawView = drawView;
        this.path = path;
    }

    @Override
    public void onPreExecute() {
        ToastUtils.showShort(DalnovioNotes.getAppContext().getString(2131887004));
    }

    @Override
    public File doInBackground(Void... params) {
        File messageImgFile;
        messageImgFile = new File(path);
        return messageImgFile;
    }

    /**
     * Never reached, since doInBackground does not call publishProgress.
     */
    @Override
    public void onProgressUpdate(Void... values) {
        LogUtils.d( "正在记载中");
    }

    @Override
    public void onPostExecute(File filePath) {
        drawView.setBackgroundImage(filePath, BackgroundType.FILE, BackgroundScale.CENTER_CROP);

    }

    @Override
    public void onCancelled() {
        LogUtils.d( "加载已取消");
    }
}
