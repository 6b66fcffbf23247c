/*
 * Small theme helpers: a change check against ThemeStore's stored timestamp, and view tinting.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import app.theme.util.TintUtil;

public final class ThemeUtils {

    @SuppressLint("CommitPrefEdits")
    public static boolean hasValuesChangedSince(final Context context, final long since) {
        // False until ThemeStore.apply has set the configured flag; after that, true only when the
        // last apply time is later than since.
        return ThemeStore.isConfigured(context) && ThemeStore.getPreferences(context).getLong(ThemeStore.KEY_VALUES_CHANGED, -1) > since;
    }

    public static void tintView(final View view, int color) {
        TintUtil.setTint(view, color, false);
    }
}
