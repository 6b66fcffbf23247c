/*
 * Shared helper for the video controller: it finds the host Activity, gives access to its window's
 * decor view, switches immersive full screen on and off, and decides whether a data source is
 * local. Full-screen changes act on two layers, the decor view's system UI flags and the window's
 * FLAG_FULLSCREEN, and exit clears exactly what entry set. The instance is a lazily created
 * singleton.
 */
package video.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.woodpecker.video.controller.BaseVideoController;

import app.error.ActivityUtils;

/**
 * 功能描述：获取屏幕显示对象
 */
public class ScreenHelper {
    public static ScreenHelper mInstance;

    public static ScreenHelper getInstance() {
        if (null == mInstance) {
            synchronized (ScreenHelper.class) {
                if (null == mInstance) {
                    mInstance = new ScreenHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Prefers the Activity behind the controller's own context and falls back to the given
     * context; the result can still be null when neither resolves to one.
     */
    public Activity getActivity(Context context, BaseVideoController videoController) {
        Activity activity = null;
        if (videoController != null) {
            activity = ActivityUtils.findActivity(videoController.getContext());
            if (activity == null) {
                activity = ActivityUtils.findActivity(context);
            }
        } else {
            activity = ActivityUtils.findActivity(context);
        }
        return activity;
    }

    /**
     * Returns null when no Activity can be found.
     */
    public ViewGroup getDecorView2(Context context, BaseVideoController videoController) {
        Activity activity = ScreenHelper.getInstance().getActivity(context, videoController);
        if (activity == null) return null;
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public void enterFullScreen(ViewGroup decorView, Context context, BaseVideoController videoController) {
        //隐藏虚拟按键，并且全屏
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        Activity activity = getInstance().getActivity(context, videoController);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean isPlayable(String dataSource, AssetFileDescriptor assetFileDescriptor) {
        if (assetFileDescriptor != null) {
            return true;
        }
        if (!TextUtils.isEmpty(dataSource)) {
            Uri uri = Uri.parse(dataSource);
            String scheme = uri.getScheme();
            return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)
                    || ContentResolver.SCHEME_FILE.equals(scheme)
                    || "rawresource".equals(scheme);
        }
        return false;
    }

    public void exitFullScreen(ViewGroup decorView, Context context, BaseVideoController videoController) {
        //显示虚拟按键，并且退出全屏
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        Activity activity = getInstance().getActivity(context, videoController);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
