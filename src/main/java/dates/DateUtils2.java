package dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for file names and dates. The "now" texts all use FILE_PATTERN, whose separators
 * are dashes only, so callers turn them into file names by replacing '-' with '_'.
 */
public class DateUtils2 {

    public static final String FILE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private static String formatNowText() {
        return new SimpleDateFormat(FILE_PATTERN, Locale.getDefault()).format(new Date());
    }

    public static String currentDate() {
        return formatNowText();
    }

    public static String currentDateString() {
        return formatNowText();
    }

    public static String currentDateTime() {
        return formatNowText();
    }

    public static String getCurrentDate() {
        return formatNowText();
    }

    public static String getDateString() {
        return formatNowText();
    }

    public static String getTimestamp() {
        return formatNowText();
    }

    public static String formatNow() {
        return formatNowText();
    }

    public static String now() {
        return formatNowText();
    }

    public static String today() {
        return formatNowText();
    }

    public static String d() {
        return formatNowText();
    }

    public static Date getDate() {
        return new Date();
    }

    /**
     * The date and time to the minute, as DATE_TIME_PATTERN.
     */
    public static String format(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(date);
    }

    public static String format(long millis, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The date text of the time in millis, in the given pattern.
     */
    public static String parseDate(long millis, String pattern) throws ParseException {
        return format(millis, pattern);
    }

    /**
     * Millis of a DATE_TIME_PATTERN text as written by format(Date); 0 for any other text.
     */
    public static long parseMillis(String text) {
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /**
     * The day (DATE_PATTERN) of a FILE_PATTERN text; a text in another form is returned as it is.
     */
    public static String formatDate(String text) {
        try {
            Date date = new SimpleDateFormat(FILE_PATTERN, Locale.getDefault()).parse(text);
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return text;
        }
    }

    /**
     * Millis of the start of the day of a DATE_PATTERN text; 0 for any other text.
     */
    public static long toMillis(String text) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Whole calendar days from the DATE_PATTERN day start to the day of end (negative when end
     * comes first).
     */
    public static int daysBetween(String start, Date end) throws ParseException {
        Calendar from = Calendar.getInstance();
        from.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(start));
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        to.set(Calendar.HOUR_OF_DAY, 0);
        to.set(Calendar.MINUTE, 0);
        to.set(Calendar.SECOND, 0);
        to.set(Calendar.MILLISECOND, 0);
        long diff = to.getTimeInMillis() - from.getTimeInMillis();
        return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
    }

    /**
     * True when the text holds a time in millis later than now; false for null or other text.
     */
    public static boolean isInFuture(String millis) {
        if (millis == null) return false;
        try {
            return Long.parseLong(millis) > Calendar.getInstance().getTimeInMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
