/*
 * Popup window built on the BasePopupWindow library, exposing only a protected no-argument
 * constructor for subclasses to call.
 */
package com.evvavia.android.shorealnotes.models.dialog;

import android.content.Context;

import razerdp.basepopup.BasePopupWindow;

public class FoxPopupWindow extends BasePopupWindow {
    protected FoxPopupWindow() {
        super((Context) null, 0, 0);
    }
}
