// Stand-in for the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar), which no registry serves.
package com.warkiz.widget;

/** The state of an IndicatorSeekBar handed to OnSeekChangeListener.onSeeking. */
public class SeekParams {
    /** The progress rounded to a whole number. */
    public int progress;
    public float progressFloat;
    /** Text of the tick at the thumb; with no ticks set, the progress as shown. */
    public String tickText;
}
