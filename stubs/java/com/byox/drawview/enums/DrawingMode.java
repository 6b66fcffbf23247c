// Stand-in for byox DrawView's com.byox.drawview.enums.DrawingMode (not served): what a touch does,
// draw with the current tool, place text, or erase.
package com.byox.drawview.enums;

public enum DrawingMode {
    DRAW,
    TEXT,
    ERASER
}
