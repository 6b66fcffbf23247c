package com.evvavia.android.shorealnotes.enums;

/**
 * The shapes LotusDrawView draws in draw mode, in the order of R.array.canvas_tools.
 */
public enum LotusDrawTool {
    PEN,
    LINE,
    ARROW,
    RECTANGLE,
    CIRCLE,
    ELLIPSE
}
