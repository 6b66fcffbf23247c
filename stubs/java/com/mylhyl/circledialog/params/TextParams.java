// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.params;

import android.graphics.Color;
import android.view.Gravity;

/** The body text: left, top, right, bottom padding in dp, colour, size in sp, gravity. */
public class TextParams {
    public int[] padding = {30, 10, 30, 30};
    public String text;
    public int height;
    public int textColor = 0xFF333333;
    public int textSize = 14;
    public int gravity = Gravity.CENTER;
    public int backgroundColor;
    public int styleText;
}
