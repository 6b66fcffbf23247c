// Stand-in for jenly camera-scan's com.king.camera.scan.CameraScan (its library needs
// androidx.camera): the camera of a scan screen, which hands its frames (onFrame) to an Analyzer
// and reports results to a callback. BaseCameraScan is the working one.
package com.king.camera.scan;

import android.content.Intent;
import android.graphics.Bitmap;

import com.king.camera.scan.analyze.Analyzer;

public abstract class CameraScan<T> {
    /** The intent extra that carries the scanned text back to the caller. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);

        /** The camera could not be used. */
        default void onScanResultFailure() {
        }
    }

    /** The scanned text a scan screen returned, or null. */
    public static String parseScanResult(Intent data) {
        return data == null ? null : data.getStringExtra(SCAN_RESULT);
    }

    public abstract CameraScan<T> setAnalyzer(Analyzer<T> analyzer);

    /** Whether frames are analyzed; false stops scanning. */
    public abstract CameraScan<T> setAnalyzeImage(boolean analyze);

    public abstract CameraScan<T> setPlayBeep(boolean playBeep);

    public abstract CameraScan<T> setVibrate(boolean vibrate);

    public abstract CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback);

    public abstract void startCamera();

    public abstract void stopCamera();

    public abstract void release();

    /** One frame from the camera. */
    public abstract void onFrame(Bitmap frame);
}
