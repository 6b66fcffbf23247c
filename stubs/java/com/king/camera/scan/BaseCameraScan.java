// Stand-in for the zxing-lite / camera-scan libraries (com.github.jenly1314), whose camera part needs
// androidx.camera, which no registry serves here. The camera is a device stand-in: frames are handed
// to CameraScan.onFrame; decoding is done for real by zxing core.
package com.king.camera.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.king.camera.scan.analyze.Analyzer;

/**
 * The camera of a scan screen. While the camera runs and analysing is on, each frame goes to the
 * analyzer, and a result goes to the callback on the main thread.
 */
public class BaseCameraScan<T> extends CameraScan<T> {

    private Analyzer<T> analyzer;

    private OnScanResultCallback<T> callback;

    private boolean analyzeImage = true;

    private boolean playBeep;

    private boolean vibrate;

    private boolean running;

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        this.analyzeImage = analyze;
        return this;
    }

    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void startCamera() {
        running = true;
    }

    @Override
    public void stopCamera() {
        running = false;
    }

    @Override
    public void release() {
        running = false;
        analyzer = null;
        callback = null;
    }

    public boolean isAnalyzeImage() {
        return analyzeImage;
    }

    public boolean isPlayBeep() {
        return playBeep;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    @Override
    public void onFrame(Bitmap frame) {
        if (!running || !analyzeImage || analyzer == null || frame == null) {
            return;
        }
        T result = analyzer.analyze(frame);
        if (result == null) {
            return;
        }
        final AnalyzeResult<T> analyzeResult = new AnalyzeResult<>(frame, result);
        final OnScanResultCallback<T> target = callback;
        if (target == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            target.onScanResultCallback(analyzeResult);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> target.onScanResultCallback(analyzeResult));
        }
    }
}
