/*
 * Handles one note's reminder broadcast: it looks the note up by the id extra, saves it marked as
 * fired, makes sure the reminder channel exists, and only then posts the notification whose tap
 * opens ReminderActivity with the note.
 */
package com.evvavia.android.shorealnotes.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.ReminderActivity;
import com.evvavia.android.shorealnotes.utils.notifications.NotificationScheduler;

import app.data.NoteRepository;

/**
 * Fires when a note's reminder alarm (AlarmUtils) goes off: marks the reminder as fired and
 * posts a notification that opens the note through ReminderActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_REMINDER = "action_reminder";
    public static final String EXTRA_NOTE_ID = "note_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default when the extra is missing, and such a broadcast is ignored.
        long noteId = intent.getLongExtra(EXTRA_NOTE_ID, -1L);
        if (noteId == -1L) return;
        Note note = NoteRepository.getInstance().getNote(noteId);
        // A missing or trashed note gets no notification and is not marked fired.
        if (note == null || note.isTrashed()) return;

        note.setReminderFired(true);
        NoteRepository.getInstance().updateNote(note, false);

        // The channel is created before posting, since on Android 8 and later a notification for a
        // missing channel is not shown.
        new NotificationScheduler(context).schedule();
        Intent openIntent = new Intent(context, ReminderActivity.class);
        openIntent.putExtra("note", note);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code derived from the note id keeps each note's PendingIntent apart;
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier one for the same note.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Long.hashCode(noteId), openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // An empty title falls back to the content.
        String title = note.getTitle().isEmpty() ? note.getContent() : note.getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationScheduler.CHANNEL_REMINDERS)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(note.getContent())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The same id derived from the note replaces an earlier notification for that note.
            manager.notify(Long.hashCode(noteId), builder.build());
        }
    }
}
