// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlWatermarkFilter (not served): puts
// a bitmap in one corner of every frame.
package com.daasuu.gpuv.egl.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class GlWatermarkFilter extends GlOverlayFilter {
    public enum Position {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    private final Bitmap bitmap;
    private final Position position;

    public GlWatermarkFilter(Bitmap bitmap, Position position) {
        this.bitmap = bitmap;
        this.position = position;
    }

    @Override
    protected void drawCanvas(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        float left = 0;
        float top = 0;
        if (position == Position.RIGHT_TOP || position == Position.RIGHT_BOTTOM) {
            left = canvas.getWidth() - bitmap.getWidth();
        }
        if (position == Position.LEFT_BOTTOM || position == Position.RIGHT_BOTTOM) {
            top = canvas.getHeight() - bitmap.getHeight();
        }
        canvas.drawBitmap(bitmap, left, top, null);
    }
}
