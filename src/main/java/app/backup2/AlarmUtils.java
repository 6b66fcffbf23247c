package app.backup2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.receiver.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reminder alarms of notes: one AlarmManager alarm per note, firing AlarmReceiver with the note
 * id at the note's alarm time.
 */
public class AlarmUtils {

    public static final String REMINDER_PATTERN = "yyyy/MM/dd HH:mm";

    /**
     * Schedules the note's alarm when it has one in the future and is not trashed; any earlier
     * alarm of the note is replaced.
     */
    public static void scheduleAlarmIfSet(Context context, Note note) {
        if (note == null || note.get_id() == null || note.getAlarm() == null || note.isTrashed()) {
            return;
        }
        long alarmTime;
        try {
            alarmTime = Long.parseLong(note.getAlarm());
        } catch (NumberFormatException e) {
            return;
        }
        if (alarmTime <= Calendar.getInstance().getTimeInMillis()) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, createPendingIntent(context, note));
    }

    public static void cancelAlarm(Context context, Note note) {
        if (note == null || note.get_id() == null) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        PendingIntent pendingIntent = createPendingIntent(context, note);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static PendingIntent createPendingIntent(Context context, Note note) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.ACTION_REMINDER);
        intent.putExtra(AlarmReceiver.EXTRA_NOTE_ID, note.get_id());
        return PendingIntent.getBroadcast(context, Long.hashCode(note.get_id()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The message followed by the reminder time; a message with a %s gets the time there.
     */
    public static String formatReminderMessage(long alarmMillis, String message) {
        String time = new SimpleDateFormat(REMINDER_PATTERN, Locale.getDefault()).format(new Date(alarmMillis));
        if (message == null) return time;
        if (message.contains("%s")) return String.format(message, time);
        return message + " " + time;
    }

    /**
     * Shows the reminder message for the alarm (millis as text) shortly after, on the main thread.
     */
    public static void showDelayedToast(String alarmMillis, String message) {
        String text;
        try {
            text = formatReminderMessage(Long.parseLong(alarmMillis), message);
        } catch (NumberFormatException e) {
            text = message;
        }
        final String toastText = text;
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                Toast.makeText(DalnovioNotes.getAppContext(), toastText, Toast.LENGTH_LONG).show(), 500);
    }
}
