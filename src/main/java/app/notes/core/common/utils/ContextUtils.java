package app.notes.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether a context can still be used to load images into its views: false once the activity
 * behind it is finishing or destroyed.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isAvailable(Context context) {
        return isContextAlive(context);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
