/*
 * Resolves a colour attribute against the context's theme, giving the fallback, or 0 through
 * resolveColor, when the theme does not set it.
 */
package app.theme.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads colour attributes from a context's theme.
 */
public final class AttrUtil {

    private AttrUtil() {
    }

    public static int resolveColor(Context context, int attr) {
        return resolveColorOrDefault(context, attr, 0);
    }

    public static int resolveColorOrDefault(Context context, int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            // Recycled in finally so the array is released even when getColor throws.
            a.recycle();
        }
    }
}
