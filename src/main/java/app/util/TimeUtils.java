/*
 * Formats dates and durations as text and derives a weekday number from today's date.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * The default locale is read once, when the class loads.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String format(Date date, SimpleDateFormat dateFormat) {
        return dateFormat.format(date);
    }

    public static String formatNow(SimpleDateFormat dateFormat) {
        return format(new Date(), dateFormat);
    }

    public static int getWeekdayNumber() {
        // Formats today's short weekday name in the Chinese locale and maps Monday to 1 through
        // Sunday to 7. Any other output leaves 0.
        String weekNumberStr = TimeUtils.formatNow(new SimpleDateFormat("E", Locale.CHINA));
        int weekNumber = 0;
        switch (weekNumberStr) {
            case "周一":
                weekNumber = 1;
                break;
            case "周二":
                weekNumber = 2;
                break;
            case "周三":
                weekNumber = 3;
                break;
            case "周四":
                weekNumber = 4;
                break;
            case "周五":
                weekNumber = 5;
                break;
            case "周六":
                weekNumber = 6;
                break;
            case "周日":
                weekNumber = 7;
                break;
        }
        return weekNumber;
    }

    public static String formatDuration(int second) {
        if (second <= 0)
            return "00:00";

        int min = second / 60;
        // Under an hour gives mm:ss, so 75 becomes 01:15. Otherwise the result is hh:mm:ss: 3725
        // gives hour 1, minute 2 and second 3725 - 3600 - 120 = 5, so 01:02:05.
        if (min < 60) {
            second = second % 60;
            return padTwoDigits(min) + ":" + padTwoDigits(second);
        } else {
            int hour = min / 60;

            // From 100 hours, which is 360000 seconds, the output is capped.
            if (hour > 99) {
                return "99:59:59";
            }

            min = min % 60;
            second = second - hour * 3600 - min * 60;
            return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":"
                    + padTwoDigits(second);
        }
    }

    public static String padTwoDigits(int digit) {
        // Pads only 0 to 9, and negatives and two-digit values pass unchanged.
        return (digit >= 0 && digit < 10) ? "0" + digit : digit + "";
    }
}
