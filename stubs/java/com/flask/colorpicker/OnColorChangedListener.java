// Stand-in for the QuadFlask colorpicker library (com.github.QuadFlask:colorpicker), which no registry serves.
package com.flask.colorpicker;

/** Told of every colour the picker moves to, alpha included. */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
