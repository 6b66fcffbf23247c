/*
 * Canvas layer that draws a bitmap scaled into a width-by-height rectangle at the origin,
 * resetting the alpha of the supplied Paint on every draw.
 */
package app.gpu.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.backup2.BitmapMirror;
import drawing.CanvasLayer;

public class BitmapOverlay extends CanvasLayer {
    public Paint paint;
    public Bitmap bitmap;

    public int alpha;

    public float width;
    public float height;

    public BitmapOverlay(final Bitmap bitmap,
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
        // The alpha is written into the Paint object itself on each draw, so a changed alpha field
        // takes effect next frame and the Paint stays mutated afterwards.
        setAlpha(alpha);
        // A missing or recycled bitmap is skipped, since Android throws when drawing a recycled
        // bitmap.
        if (bitmap!=null&&!bitmap.isRecycled()) {
            final RectF rect = new RectF(0, 0,
                    width, height);
            canvas.save();
            // Sizes are truncated to ints before resizing, e.g. 100.7 becomes 100, and the resized
            // bitmap is then drawn whole into the float rectangle.
            Bitmap target =BitmapMirror.resize(bitmap, (int) width, (int) height);
            canvas.drawBitmap(target, new Rect(0, 0, target.getWidth(), target.getHeight()), rect, paint);
            canvas.restore();
        }
    }

    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }
}
