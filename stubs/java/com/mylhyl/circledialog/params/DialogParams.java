// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.params;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

/** The dialog window: where it sits, how wide and high it may be, its colours and corners. */
public class DialogParams {
    public int gravity = Gravity.CENTER;
    /** Up to 1 a share of the screen width, above 1 pixels. */
    public float width = 0.9f;
    public int backgroundColor = Color.WHITE;
    /** Corner radius in dp. */
    public int radius = 12;
    public int backgroundColorPress = 0xFFEAEAEA;
    /** 0 for no limit; up to 1 a share of the screen height, above 1 dp. */
    public float maxHeight;
    public Typeface typeface;
    /** Vertical offset of the window in dp. */
    public int yOff;
    public boolean canceledOnTouchOutside = true;
    public boolean cancelable = true;
}
