// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.params;

/** One button of the bottom row. */
public class ButtonParams {
    public String text;
    public int textColor = 0xFF007AFF;
    public int textSize = 16;
    /** Height in dp. */
    public int height = 46;
    public int backgroundColor;
    public int backgroundColorPress;
    public int styleText;
    public boolean disable;
}
