package app.theme.util;

import android.graphics.Color;

/**
 * Colour arithmetic for the theme.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * The same colour with its HSV value lowered by a tenth, as used for a dark primary colour.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
