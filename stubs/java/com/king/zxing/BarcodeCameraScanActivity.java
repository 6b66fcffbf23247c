// Stand-in for jenly zxing-lite's com.king.zxing.BarcodeCameraScanActivity (zxing-lite 3.2.0 is
// served but needs androidx.camera through camera-scan): a scan screen whose results are zxing
// Results.
package com.king.zxing;

import com.google.zxing.Result;
import com.king.camera.scan.BaseCameraScanActivity;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.analyze.MultiFormatAnalyzer;

public abstract class BarcodeCameraScanActivity extends BaseCameraScanActivity<Result> {
    @Override
    public Analyzer<Result> createAnalyzer() {
        return new MultiFormatAnalyzer(new DecodeConfig());
    }
}
