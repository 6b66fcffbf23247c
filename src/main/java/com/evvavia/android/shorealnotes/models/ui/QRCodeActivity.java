/*
 * Scans a QR code with the camera and returns its text to the caller. When a code is decoded,
 * analysis stops, the text goes under CameraScan.SCAN_RESULT with RESULT_OK, and the activity
 * finishes.
 */
package com.evvavia.android.shorealnotes.models.ui;

import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.analyze.QRCodeAnalyzer;

import android.content.Intent;

import com.google.zxing.Result;

import com.king.camera.scan.CameraScan;
import com.king.zxing.BarcodeCameraScanActivity;
import com.evvavia.android.shorealnotes.R;

import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;

import com.king.camera.scan.AnalyzeResult;

public class QRCodeActivity extends BarcodeCameraScanActivity {
    @Override
    public int getLayoutId() {
        return R.layout.qrcode_scan_view;
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        // Stopping analysis first keeps later frames from delivering a second result while the
        // activity closes.
        getCameraScan().setAnalyzeImage(false);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(CameraScan.SCAN_RESULT, result.getResult().getText());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void initCameraScan(CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        cameraScan.setPlayBeep(true);
    }

    @Override
    public Analyzer<Result> createAnalyzer() {
        DecodeConfig decodeStrategy = new DecodeConfig();
        // Only QR formats are decoded, and only inside a centered area sized by the 0.8 ratio with
        // no offset, not across the full frame.
        decodeStrategy.setHints(DecodeFormatManager.QR_CODE_HINTS).setFullAreaScan(false).setAreaRectRatio((float) 0.8).setAreaRectHorizontalOffset(0).setAreaRectVerticalOffset(0);
        return new QRCodeAnalyzer(decodeStrategy);
    }
}
