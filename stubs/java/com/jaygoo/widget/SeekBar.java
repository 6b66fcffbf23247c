// Stand-in for the jaygoo RangeSeekBar library (com.github.Jay-Goo:RangeSeekBar), which no registry serves.
package com.jaygoo.widget;

/** One thumb of a RangeSeekBar. */
public class SeekBar {
    private final RangeSeekBar rangeSeekBar;
    private final boolean left;

    SeekBar(RangeSeekBar rangeSeekBar, boolean left) {
        this.rangeSeekBar = rangeSeekBar;
        this.left = left;
    }

    /** The value this thumb stands at, between the bar's min and max. */
    public float getProgress() {
        return left ? rangeSeekBar.leftValue : rangeSeekBar.rightValue;
    }
}
