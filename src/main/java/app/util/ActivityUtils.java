/*
 * Decides whether a Context can still be used for UI work by finding the Activity behind it and
 * checking whether that Activity is finishing or destroyed.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {
    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            return !isActivityDead((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            // Only one wrapper level is unwrapped, and deeper wrapper chains fall through to the
            // default below.
            if (contextWrapper.getBaseContext() instanceof Activity) {
                return !isActivityDead((Activity) contextWrapper.getBaseContext());
            }
        }
        // Application contexts and anything without a reachable Activity count as alive.
        return true;
    }

    public static boolean isActivityDead(Activity activity) {
        // A null Activity is treated as dead.
        if (activity == null) {
            return true;
        } else {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
