// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

/** A tap on a dialog button; true closes the dialog, false keeps it open. */
public interface OnButtonClickListener {
    boolean onClick(View v);
}
