// Stand-in for the FlycoDialog library's com.flyco.dialog.listener.OnBtnClickL (not served): hears
// a click on one of a dialog's buttons.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
