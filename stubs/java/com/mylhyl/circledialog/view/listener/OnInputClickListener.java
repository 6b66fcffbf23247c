// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.view.listener;

import android.widget.EditText;

/** A tap on the button of an input dialog, with the text typed; true closes the dialog. */
public interface OnInputClickListener {
    boolean onClick(String text, EditText editText);
}
