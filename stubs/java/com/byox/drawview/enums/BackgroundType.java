// Stand-in for byox DrawView's com.byox.drawview.enums.BackgroundType (not served): what a background
// image object is: a file (path or File), a Bitmap or encoded image bytes.
package com.byox.drawview.enums;

public enum BackgroundType {
    FILE,
    BITMAP,
    BYTES
}
