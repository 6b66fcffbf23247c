/*
 * Closes the value dialog when its cancel button is tapped and applies nothing; any slider value
 * already stored in the fragment's sliderValue stays there until the dialog is next configured.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.view.View;

import com.shehuan.nicedialog.BaseNiceDialog;

public class CancelClickListener implements View.OnClickListener {

    public final ValueDialogConvertListener converter;
    public final BaseNiceDialog dialog;

    public CancelClickListener(ValueDialogConvertListener converter, BaseNiceDialog dialog) {
        this.converter = converter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
