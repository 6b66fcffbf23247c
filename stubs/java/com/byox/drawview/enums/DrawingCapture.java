// Stand-in for byox DrawView's com.byox.drawview.enums.DrawingCapture (not served): the form of a
// captured drawing, a Bitmap or encoded bytes.
package com.byox.drawview.enums;

public enum DrawingCapture {
    BITMAP,
    BYTES
}
