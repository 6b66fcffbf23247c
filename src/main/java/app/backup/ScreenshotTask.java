/*
 * Renders a view into a bitmap on the UI thread, saves it on a background thread, then shows the
 * save location in a toast. onPreExecute measures the view with no size limits and picks a bitmap
 * height between one and two screen heights. The bitmap reaches doInBackground through the
 * screenshot field, so the pre-execute step must run before the background step.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;

import app.backup2.BitmapMirror;

/**
 * 将视图截取为图片并保存
 */
@SuppressLint("StaticFieldLeak")
public class ScreenshotTask extends AsyncTask<View, Void, View> {

    public final View view;

    public Bitmap screenshot;
    public Activity activity;
    public ScreenshotTask(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onPreExecute() {
        // The view is on screen, so it is measured and drawn here, on the UI thread.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 强制获取
        view.measure(w, h);
        // 用这个view的高度/宽度
        int viewHeight = view.getMeasuredHeight();
        int viewWidth = view.getMeasuredWidth();
        // Example with a 2000 px screen: a measured 1500 becomes 2000, 3000 stays 3000, and 5000
        // is capped at 4000; the width is always the screen width.
        if(viewHeight < ScreenUtils.getScreenHeight() * 2){
            viewHeight = Math.max(viewHeight, ScreenUtils.getScreenHeight());
        }else{
            viewHeight = ScreenUtils.getScreenHeight() * 2;
        }
        screenshot = BitmapMirror.measureAndDrawView(view, ScreenUtils.getScreenWidth(), viewHeight);
    }

    @Override
    public View doInBackground(View... params) {
        BitmapMirror.saveScreenshot(activity, screenshot);
       return view;
    }

    @Override
    public void onPostExecute(View view) {
        // The path shown is built from the external storage directory plus /Pictures/ScreenShots;
        // it is not taken from saveScreenshot.
        ToastUtils.showShort(activity.getResources().getString(2131887009) + Environment.getExternalStorageDirectory()+ "/Pictures/ScreenShots");
    }
}
