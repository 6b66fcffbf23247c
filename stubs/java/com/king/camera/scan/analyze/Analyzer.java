// Stand-in for jenly camera-scan's com.king.camera.scan.analyze.Analyzer (its library needs
// androidx.camera, which is not served): finds a result in one camera frame.
package com.king.camera.scan.analyze;

import android.graphics.Bitmap;

public interface Analyzer<T> {
    /** The result found in the frame, or null when there is none. */
    T analyze(Bitmap frame);
}
