/*
 * Sizes the mark from the width passed in but places it using the canvas size, so the two should
 * describe the same frame. drawCanvas draws nothing when the bitmap is null, recycled or
 * zero-wide, and that check also keeps the aspect-ratio division from dividing by zero. The mark
 * sits flush against the chosen corner, with no margin.
 */
package com.evvavia.android.shorealnotes.models.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.daasuu.gpuv.egl.filter.GlOverlayFilter;

/**
 * Blends a half-transparent picture into one corner of every frame, scaled to a third of the
 * given width with its proportions kept.
 */
public class BlendWaterMaskFilter extends GlOverlayFilter {
    public enum Position {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public Bitmap bitmap;
    public int width;
    public Position position;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlendWaterMaskFilter(Bitmap bitmap, int width, Position position) {
        this.bitmap = bitmap;
        this.width = width;
        this.position = position;
        // 128 out of 255 gives roughly half opacity, and FILTER_BITMAP_FLAG smooths the scaled
        // picture.
        paint.setAlpha(128);
    }

    @Override
    protected void drawCanvas(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) return;
        float markWidth = width / 3f;
        // Height follows the bitmap's aspect ratio. Example: width 1080 gives a mark 360 wide, and
        // a 200x100 bitmap then makes it 180 high.
        float markHeight = markWidth * bitmap.getHeight() / bitmap.getWidth();
        float left = 0;
        float top = 0;
        if (position == Position.RIGHT_TOP || position == Position.RIGHT_BOTTOM) {
            // Right-side positions line the mark's right edge up with the canvas edge, while
            // left-side positions keep left at 0.
            left = canvas.getWidth() - markWidth;
        }
        if (position == Position.LEFT_BOTTOM || position == Position.RIGHT_BOTTOM) {
            top = canvas.getHeight() - markHeight;
        }
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + markWidth, top + markHeight), paint);
    }
}
