/*
 * Looks up package details for the running app and restarts an activity by moving up to its
 * declared parent.
 */
package app.util;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;

import androidx.core.app.NavUtils;

public class AppInfoHelper {

    public static int getAppInstallDays(Context context){
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(AppUtils.getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The millisecond difference is divided by 86,400,000 using long division, so it is
        // truncated before Math.round; 36 hours gives 1. The long is widened to float, and
        // Math.round(float) returns int. A failed package lookup gives 0.
        return Math.round(packageInfo != null ?
                (System.currentTimeMillis() - packageInfo.firstInstallTime) / (1000 * 60 * 60 * 24) : 0);
    }


    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    public static void restart(Activity activity) {
        restartWithExtras(activity, null);
    }

    public static void restartWithExtras(Activity activity, Bundle extras) {
        // With no declared parent the intent is null: nothing is started, but the activity is
        // still finished.
        Intent intent = NavUtils.getParentActivityIntent(activity);
        if (intent != null) {
            if (extras != null) {
                intent.putExtras(extras);
            }
            // If the parent belongs to another task, a new back stack is built for it. Otherwise
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing parent instance and drops the activities
            // above it.
            if (NavUtils.shouldUpRecreateTask(activity, intent)) {
                TaskStackBuilder.create(activity).addNextIntentWithParentStack(intent).startActivities();
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        }
        activity.finish();
    }


}
