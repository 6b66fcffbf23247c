package hh;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of notes: alarm times, modification dates and chosen dates.
 */
public class DateFormatter {

    public static final String MODIFIED_PATTERN = "yyyy/MM/dd HH:mm";

    /**
     * The date and time in the device's own form, e.g. "March 5, 2024, 14:30".
     */
    public static String format(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The alarm's weekday, date and time in the device's own form.
     */
    public static String formatAlarm(Context context, long alarmMillis) {
        return DateUtils.formatDateTime(context, alarmMillis, DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The modification time as MODIFIED_PATTERN; "" when there is none.
     */
    public static String formatModified(Long lastModification) {
        if (lastModification == null) return "";
        return new SimpleDateFormat(MODIFIED_PATTERN, Locale.getDefault()).format(new Date(lastModification));
    }

    /**
     * How long ago the note was modified ("5 minutes ago"); "" when there is no time.
     */
    public static String formatLastModification(Long lastModification) {
        if (lastModification == null) return "";
        return DateUtils.getRelativeTimeSpanString(lastModification, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
