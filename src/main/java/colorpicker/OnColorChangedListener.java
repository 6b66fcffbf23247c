package colorpicker;

/**
 * Told of every colour the colour picker moves to, alpha included.
 */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
