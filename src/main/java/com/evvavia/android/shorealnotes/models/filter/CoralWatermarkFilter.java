/*
 * Sizes the mark from the width passed in but places it using the canvas size, so the two should
 * describe the same frame. Nothing is drawn when the bitmap is null, recycled or zero-wide, which
 * also keeps the ratio below from dividing by zero. The null paint draws the picture fully opaque.
 */
package com.evvavia.android.shorealnotes.models.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.daasuu.gpuv.egl.filter.GlOverlayFilter;

/**
 * Puts a picture in one corner of every frame, scaled to a quarter of the given width with its
 * proportions kept, 16 pixels from the edges.
 */
public class CoralWatermarkFilter extends GlOverlayFilter {
    public enum Position {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public Bitmap bitmap;
    public int width;
    public Position position;

    public CoralWatermarkFilter(Bitmap bitmap, int width, Position position) {
        this.bitmap = bitmap;
        this.width = width;
        this.position = position;
    }

    @Override
    protected void drawCanvas(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) return;
        float markWidth = width / 4f;
        // Example: width 1080 gives a mark 270 wide, and a 200x100 bitmap makes it 135 high.
        float markHeight = markWidth * bitmap.getHeight() / bitmap.getWidth();
        float margin = 16;
        float left = margin;
        float top = margin;
        if (position == Position.RIGHT_TOP || position == Position.RIGHT_BOTTOM) {
            // For RIGHT_BOTTOM on a 1920x1080 canvas with that mark: left = 1920 - 270 - 16 =
            // 1634, and top = 1080 - 135 - 16 = 929.
            left = canvas.getWidth() - markWidth - margin;
        }
        if (position == Position.LEFT_BOTTOM || position == Position.RIGHT_BOTTOM) {
            top = canvas.getHeight() - markHeight - margin;
        }
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + markWidth, top + markHeight), null);
    }
}
