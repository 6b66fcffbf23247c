package com.evvavia.android.shorealnotes.utils.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.evvavia.dalnovio.R;

/**
 * Prepares the app for the reminder notifications of notes: registers the channel they are
 * posted to (creating an existing channel again only updates its name and description).
 */
public class NotificationScheduler {

    public static final String CHANNEL_REMINDERS = "channel_reminders";

    public final Context context;

    public NotificationScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void schedule() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_REMINDERS,
                context.getString(R.string.channel_reminders_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.channel_reminders_description));
        manager.createNotificationChannel(channel);
    }
}
