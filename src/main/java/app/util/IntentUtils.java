/*
 * Small checks on Intents: matching their action, and asking the PackageManager whether an
 * activity and the required system features exist to handle them.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtils {

	public static boolean hasAction(Intent intent, String action) {
		// Calling equals on the expected action makes an Intent with no action simply not match.
		if (action.equals(intent.getAction())) {
			return true;
		}
		return false;
	}

	public static boolean hasAnyAction(Intent intent, String... actions) {
		for (String action : actions) {
			if (hasAction(intent, action)) {
				return true;
			}
		}
		return false;
	}

	public static List<ResolveInfo> queryActivities(Context context,
			Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
	}

	public static boolean canHandleIntent(Context context, Intent intent, String[] features) {
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT. A null features
		// array skips the feature check, and once the result is false the && stops querying
		// features.
		boolean canHandle = queryActivities(context, intent).size() > 0;
		if (features != null) {
			for (String feature : features) {
				canHandle = canHandle && context.getPackageManager().hasSystemFeature(feature);
			}
		}
		return canHandle;
	}
}
