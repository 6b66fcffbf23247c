// Stand-in for the jaygoo RangeSeekBar library (com.github.Jay-Goo:RangeSeekBar), which no registry serves.
package com.jaygoo.widget;

/** Told while either thumb of a RangeSeekBar moves, and when a drag starts and ends. */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
