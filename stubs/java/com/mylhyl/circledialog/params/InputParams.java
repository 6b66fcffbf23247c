// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.params;

import android.text.InputType;

/** The text field of an input dialog. */
public class InputParams {
    public String hintText;
    public String text;
    public int textColor = 0xFF000000;
    public int hintTextColor = 0xFF999999;
    /** Height in dp. */
    public int inputHeight = 80;
    public int inputBackgroundResourceId;
    public int textSize = 14;
    /** Left, top, right, bottom padding in dp. */
    public int[] padding = {10, 10, 10, 10};
    public int styleText;
    public int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    /** Largest number of characters, 0 for any. */
    public int maxLen;
    public boolean showSoftKeyboard;
    public boolean isEmojiInput = true;
}
