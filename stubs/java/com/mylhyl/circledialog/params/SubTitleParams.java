// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.params;

import android.view.Gravity;

/** The line under the title. */
public class SubTitleParams {
    public String text;
    public int[] padding = {10, 5, 10, 5};
    public int height;
    public int textSize = 14;
    public int textColor = 0xFF666666;
    public int backgroundColor;
    public int gravity = Gravity.CENTER;
    public int styleText;
    public boolean isShowBottomDivider;
}
