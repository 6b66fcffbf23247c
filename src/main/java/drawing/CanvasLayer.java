package drawing;

import android.graphics.Canvas;

import com.daasuu.gpuv.egl.filter.GlOverlayFilter;

/**
 * A video filter that paints over every frame with Canvas calls; draw gets a cleared canvas of
 * the frame's size.
 */
public abstract class CanvasLayer extends GlOverlayFilter {

    @Override
    protected void drawCanvas(Canvas canvas) {
        draw(canvas);
    }

    public abstract void draw(Canvas canvas);
}
