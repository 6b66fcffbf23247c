package qh;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

/**
 * Callback the hosting activities implement: besides the colour picker's results, a request code
 * handed on to the screen that asked for it (10 = update the editor's background).
 */
public interface ColorPickerHost extends ColorPickerDialogListener {
    void onRequestResult(int code);
}
