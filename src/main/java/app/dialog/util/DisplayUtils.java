package app.dialog.util;

import android.content.Context;

/**
 * Size conversions for the dialog views.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest one.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
