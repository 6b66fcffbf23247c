// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.params;

import android.view.Gravity;

/** The title row. */
public class TitleParams {
    public String text;
    public int[] padding = {10, 20, 10, 10};
    /** Height in dp, 0 to wrap. */
    public int height;
    public int textSize = 18;
    public int textColor = 0xFF000000;
    public int backgroundColor;
    public int gravity = Gravity.CENTER;
    public int styleText;
    public int icon;
    public boolean isShowBottomDivider;
}
