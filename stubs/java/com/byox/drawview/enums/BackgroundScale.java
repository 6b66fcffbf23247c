// Stand-in for byox DrawView's com.byox.drawview.enums.BackgroundScale (not served): how a
// background image is fitted into the drawing area.
package com.byox.drawview.enums;

public enum BackgroundScale {
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_XY
}
