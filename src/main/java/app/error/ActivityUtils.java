package app.error;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Helpers of the video player: finding the activity behind a view's context and taking a player
 * view out of its current parent before it is shown elsewhere.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The activity a context belongs to, unwrapping ContextWrappers; null if there is none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void detachPlayer(View player) {
        removeViewFromParent(player);
    }
}
