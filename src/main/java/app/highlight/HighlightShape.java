package app.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The cut-out a guide leaves around its target: a rectangle with rounded corners of the given
 * radius in pixels, a little larger than the target.
 */
public class HighlightShape {

    public final float cornerRadius;

    public HighlightShape(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void draw(Canvas canvas, RectF bounds, Paint paint) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
