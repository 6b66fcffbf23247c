/*
 * Builds the system notification-sound picker intent, preselecting the stored sound, and starts it
 * from the settings fragment when the activity holds one, otherwise from the activity.
 */
package com.evvavia.android.shorealnotes.utils.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Opens the system ringtone picker for the notification sound. The answer comes back under request
 * code 100 to the settings screen shown in the activity (tag "fragment_settings"), which stores it
 * under "settings_notification_ringtone".
 */
public class RingtoneHelper {

    /**
     * Whichever of them receives the result must match this code.
     */
    public static final int REQUEST_CODE = 100;

    public final Activity activity;

    public RingtoneHelper(Activity activity) {
        this.activity = activity;
    }

    public void pickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // The picker lists a "default" entry and a "silent" entry alongside the sounds.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        // Read from the same preferences file that the app's settings use.
        String current = activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE)
                .getString("settings_notification_ringtone", null);
        // A missing or empty stored value preselects the system's default notification sound.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                TextUtils.isEmpty(current) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(current));
        // Only a FragmentActivity can hold the fragment; if it is found, the result goes to that
        // fragment's onActivityResult instead of the activity's.
        Fragment settings = activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("fragment_settings")
                : null;
        if (settings != null) {
            settings.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
