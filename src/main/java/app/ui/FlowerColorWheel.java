package app.ui;

import android.graphics.Color;
import android.graphics.Paint;

import app.circle.CirclePoint;
import app.paint.PaintFactory;
import app.util.BaseStyleRenderer;

/**
 * The "flower" wheel of the colour picker: like {@link CircleWheelPainter}, hue follows the angle
 * and saturation the radius, but the circles grow from the centre outwards like petals.
 */
public class FlowerColorWheel extends BaseStyleRenderer {

    public Paint paint = PaintFactory.getInstance().createPaint();
    public float[] hsv = new float[3];

    @Override
    public void drawCircles() {
        int lastCount = items.size();
        int count = 0;
        float center = currentStyle.canvas.getWidth() / 2f;
        for (int layer = 0; layer < currentStyle.ringCount; layer++) {
            float fraction = (float) layer / (currentStyle.ringCount - 1);
            float radius = fraction * currentStyle.maxRadius;
            // Inner circles are half the configured size, outer ones the full size.
            float size = currentStyle.circleSize * (0.5f + fraction / 2f);
            int circlePerRing = computeCircleSegments(radius, size);
            for (int i = 0; i < circlePerRing; i++) {
                double angleRad = 2 * Math.PI * i / circlePerRing + Math.PI / circlePerRing * ((layer + 1) % 2);
                float x = (float) (radius * Math.cos(angleRad)) + center;
                float y = (float) (radius * Math.sin(angleRad)) + center;
                hsv[0] = (float) (180 * angleRad / Math.PI);
                hsv[1] = fraction;
                hsv[2] = currentStyle.value;
                paint.setColor(Color.HSVToColor(hsv));
                paint.setAlpha(getAlphaValue());
                currentStyle.canvas.drawCircle(x, y, Math.max(1f, size - currentStyle.gap), paint);
                if (count >= lastCount) {
                    items.add(new CirclePoint(x, y, hsv));
                } else {
                    items.get(count).update(x, y, hsv);
                }
                count++;
            }
        }
    }
}
