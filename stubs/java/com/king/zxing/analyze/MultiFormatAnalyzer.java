// Stand-in for jenly zxing-lite's com.king.zxing.analyze.MultiFormatAnalyzer (see
// BarcodeCameraScanActivity): decodes the configured area of a frame with a zxing Reader.
package com.king.zxing.analyze;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer implements Analyzer<Result> {
    protected final DecodeConfig config;
    private final Reader reader;

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.config = config != null ? config : new DecodeConfig();
        this.reader = createReader();
    }

    public Reader createReader() {
        return new MultiFormatReader();
    }

    /** The code found in the frame (in the centred square unless full-area scan is on), or null. */
    @Override
    public Result analyze(Bitmap frame) {
        // This stub decodes a Bitmap frame and returns the Result, or null; zxing-lite's analyzer
        // instead gets a camera ImageProxy and reports through a listener.
        int width = frame.getWidth();
        int height = frame.getHeight();
        int left = 0;
        int top = 0;
        int w = width;
        int h = height;
        if (!config.isFullAreaScan()) {
            int size = (int) (Math.min(width, height) * config.getAreaRectRatio());
            left = Math.max(0, Math.min(width - size, (width - size) / 2 + config.getAreaRectHorizontalOffset()));
            top = Math.max(0, Math.min(height - size, (height - size) / 2 + config.getAreaRectVerticalOffset()));
            w = size;
            h = size;
        }
        if (w <= 0 || h <= 0) return null;
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, left, top, w, h);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), config.getHints());
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
