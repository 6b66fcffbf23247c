/*
 * Applies the value dialog's slider reading to the fragment when confirm is tapped, then dismisses
 * the dialog; the target field is picked by comparing the dialog title with the same string
 * resources ValueDialogConvertListener uses.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.view.View;

import com.shehuan.nicedialog.BaseNiceDialog;

public class ConfirmClickListener implements View.OnClickListener {

    public final ValueDialogConvertListener converter;
    public final BaseNiceDialog dialog;

    public ConfirmClickListener(ValueDialogConvertListener converter, BaseNiceDialog dialog) {
        this.converter = converter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Seconds of the selected span below one minute, with one decimal: 25300 ms gives 253 %
        // 600 = 253, so 25.3; 65000 ms gives 650 % 600 = 50, so 5.0.
        float videoSec = (WoodFragment.getRightProgress(this.converter.fragment) - WoodFragment.getLeftProgress(this.converter.fragment)) / 100L % 600L / 10.0F;
        if (this.converter.title.equals(this.converter.fragment.getString(2131887486))) {
            WoodFragment.setSpeedLevel(this.converter.fragment, (int) WoodFragment.getSliderValue(this.converter.fragment));
        } else if (this.converter.title.equals(this.converter.fragment.getString(2131886608))) {
            // Spans over 10 s fix the factor at 10; otherwise the slider is scaled by span / 10,
            // so a 5.0 s span with slider 3.0 gives 1.5.
            if (videoSec > 10.0F) {
                WoodFragment.setSpeedFactor(this.converter.fragment, 10.0F);
            } else {
                WoodFragment.setSpeedFactor(this.converter.fragment, videoSec / 10.0F * WoodFragment.getSliderValue(this.converter.fragment));
            }
        } else {
            WoodFragment.setPlaybackRate(this.converter.fragment, WoodFragment.getSliderValue(this.converter.fragment));
            // Clearing waveformReady sends the next redo tap to cutVideo, which uses playbackRate,
            // instead of exportVideo.
            WoodFragment.setSpeedDirty(this.converter.fragment, true);
            WoodFragment.setWaveformReady(this.converter.fragment, false);
        }
        this.dialog.dismiss();
    }
}
