// Stand-in for the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar), which no registry serves.
package com.warkiz.widget;

/** Told when the user starts dragging, while the progress changes, and when the drag ends. */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
