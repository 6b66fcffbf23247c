package com.evvavia.android.shorealnotes.models.ui;

import analyze.AnalyzerFactory;
import analyzer.BarcodeAnalyzer;

import android.content.Intent;

import barcode.BarcodeResult;

import com.king.zxing.BarcodeCameraScanActivity;
import com.evvavia.android.shorealnotes.R;

import decode.CommonDecodeStrategy;
import decode.DecodeFormats;

import result.AnalyzeResult;

public class QRCodeActivity extends BarcodeCameraScanActivity {
    @Override
    public int p0() {
        return R.layout.qrcode_scan_view;
    }

    @Override
    public void p(AnalyzeResult<BarcodeResult> result) {
        n0().g(false);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(com.king.camera.scan.b_2.b, result.a().getText());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void r0(com.king.camera.scan.b_2<BarcodeResult> cameraScan) {
        super.r0(cameraScan);
        cameraScan.j(true);
    }

    @Override
    public AnalyzerFactory<BarcodeResult> l0() {
        CommonDecodeStrategy decodeStrategy = new CommonDecodeStrategy();
        decodeStrategy.setFormats(DecodeFormats.QR_CODE_FORMATS).setFullAreaScan(false).setAreaRatio((float) 0.8).setHorizontalOffset(0).setVerticalOffset(0);
        return new BarcodeAnalyzer(decodeStrategy);
    }
}
