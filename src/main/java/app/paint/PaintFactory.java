package app.paint;

import android.graphics.Paint;

/**
 * Hands out anti-aliased paints for the colour wheels.
 */
public final class PaintFactory {

    private static final PaintFactory INSTANCE = new PaintFactory();

    private PaintFactory() {
    }

    public static PaintFactory getInstance() {
        return INSTANCE;
    }

    public Paint createPaint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
