/*
 * Sets status bar colour and icon shade for an activity window: setColor and setStatusBarColor
 * paint the bar and then pass to the private icon setter, while the boolean-only overload finds
 * the top activity through ActivityUtils and does nothing when there is none.
 */
package app.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * Status bar colour and icon shade. darkIcons = true gives dark icons for light bar colours.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        // A translucent status bar, or a window not drawing system bar backgrounds, ignores
        // setStatusBarColor, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLightStatusBar(activity, darkIcons);
    }

    public static void setColor(Activity activity, int color, boolean darkIcons) {
        setStatusBarColor(activity, color, darkIcons);
    }

    /**
     * Sets the icon shade of the activity on top, the one the caller runs in.
     */
    public static void setLightStatusBar(boolean darkIcons) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            setLightStatusBar(activity, darkIcons);
        }
    }

    private static void setLightStatusBar(Activity activity, boolean darkIcons) {
        // Below API 23 the icons are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Starting from the current flags keeps the other system UI flags set.
            int flags = decor.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
