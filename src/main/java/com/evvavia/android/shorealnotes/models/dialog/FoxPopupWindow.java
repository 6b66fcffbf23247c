package com.evvavia.android.shorealnotes.models.dialog;

import razerdp.basepopup.BasePopupWindow;

public class FoxPopupWindow extends BasePopupWindow {
    /**
     * Being protected, this can only be called from subclasses or this package.
     */
    protected FoxPopupWindow() {
        super(null, 0, 0, 0);
    }
}
