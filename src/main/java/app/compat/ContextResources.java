/*
 * Thin static wrappers that pass colour, colour-list and drawable lookups by resource id to
 * ContextCompat, so callers get the value resolved for the given context.
 */
package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Colours, colour lists and drawables of a context's resources, resolved against its theme.
 */
public final class ContextResources {

    /**
     * Private, so the class only holds static methods.
     */
    private ContextResources() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
