/*
 * Draws a bitmap over the canvas with multiply blending, as a CanvasLayer. draw sets the stored
 * alpha and a multiply transfer mode on the Paint it was given, and these stay set on that Paint
 * afterwards. It then resizes the bitmap through BitmapMirror.resize and draws it into the
 * rectangle from the origin to width by height.
 */
package app.gpu.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.backup2.BitmapMirror;
import drawing.CanvasLayer;

/**
 * Lays a bitmap over every frame, stretched to width by height, multiplied with what lies below.
 */
public class MultiplyBlendFilter extends CanvasLayer {
    public Paint paint;
    public Bitmap bitmap;

    /**
     * Passed to Paint.setAlpha on every draw, which takes 0 to 255.
     */
    public int alpha;

    /**
     * Truncated to int for the resize, so 10.9 becomes 10, while the destination rectangle keeps
     * 10.9.
     */
    public float width;
    public float height;

    public MultiplyBlendFilter(final Bitmap bitmap,
                               final Paint paint, int alpha,
                               final float width, final float height) {
        this.bitmap = bitmap;
        this.paint = paint;
        this.alpha = alpha;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(final Canvas canvas) {
        paint.setAlpha(alpha);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // A null or recycled bitmap draws nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            final RectF rect = new RectF(0, 0, width, height);
            Bitmap target = BitmapMirror.resize(bitmap, (int) width, (int) height);
            canvas.drawBitmap(target, new Rect(0, 0, target.getWidth(), target.getHeight()), rect, paint);
        }
    }
}
