// Stand-in for jenly camera-scan's com.king.camera.scan.BaseCameraScanActivity (its library needs
// androidx.camera): a screen that shows its layout, sets up a CameraScan with the subclass's
// Analyzer and starts the camera, and stops it when destroyed.
package com.king.camera.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.king.camera.scan.analyze.Analyzer;

public abstract class BaseCameraScanActivity<T> extends AppCompatActivity implements CameraScan.OnScanResultCallback<T> {
    private CameraScan<T> cameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(Color.BLACK);
            setContentView(root);
        }
        initUI();
    }

    /** Sets up the camera scan and starts the camera. */
    public void initUI() {
        cameraScan = createCameraScan();
        initCameraScan(cameraScan);
        startCamera();
    }

    public void initCameraScan(CameraScan<T> cameraScan) {
        cameraScan.setAnalyzer(createAnalyzer()).setOnScanResultCallback(this);
    }

    public void startCamera() {
        if (cameraScan != null) {
            cameraScan.startCamera();
        }
    }

    public CameraScan<T> createCameraScan() {
        return new BaseCameraScan<>();
    }

    public CameraScan<T> getCameraScan() {
        return cameraScan;
    }

    /** The content layout; 0 shows a plain black screen. */
    public int getLayoutId() {
        return 0;
    }

    public abstract Analyzer<T> createAnalyzer();

    @Override
    protected void onDestroy() {
        if (cameraScan != null) {
            cameraScan.release();
        }
        super.onDestroy();
    }
}
