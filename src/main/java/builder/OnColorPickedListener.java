package builder;

import android.content.DialogInterface;

/**
 * Told the colour confirmed in the colour picker dialog, with the colours of all its swatches
 * (null where a swatch is empty).
 */
public interface OnColorPickedListener {
    void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
