/*
 * Draws a colour wheel of concentric rings of circles on the current style's canvas. Each dot
 * takes its hue from its angle and its saturation from its ring's radius. The inherited items list
 * is kept in step with the drawing: entries are reused by index across redraws, and new points are
 * appended only past the old size.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Paint;

import app.circle.CirclePoint;
import app.paint.PaintFactory;
import app.util.BaseStyleRenderer;

public class CircleWheelPainter extends BaseStyleRenderer {

    public Paint paint = PaintFactory.getInstance().createPaint();
    /**
     * Scratch buffer that is overwritten for every dot before it is turned into a colour and
     * handed to CirclePoint.
     */
    public float[] hsv = new float[3];

    @Override
    public void drawCircles() {
        int lastCount = items.size();
        int count = 0;
        float center = currentStyle.canvas.getWidth() / 2f;
        for (int layer = 0; layer < currentStyle.ringCount; layer++) {
            // Rings are spaced evenly from the centre out to maxRadius. For example, with
            // ringCount 5, layer 0 sits at radius 0 and layer 2 at 0.5 × maxRadius.
            float radius = (float) layer / (currentStyle.ringCount - 1) * currentStyle.maxRadius;
            float size = currentStyle.circleSize;
            // 计算第 layer 层有多少圆
            int circlePerRing = computeCircleSegments(radius, size);

            for (int i = 0; i < circlePerRing; i++) {
                // 每间隔半格转换一次角度
                double angleRad = 2 * Math.PI * i / circlePerRing + Math.PI / circlePerRing * ((layer + 1) % 2);
                float x = (float) (radius * Math.cos(angleRad)) + center;
                float y = (float) (radius * Math.sin(angleRad)) + center;
                // Radians are converted to degrees for HSV hue. The largest angle stays below 2π,
                // so the hue stays below 360.
                hsv[0] = (float) (180 * angleRad / Math.PI);
                hsv[1] = (float) radius / currentStyle.maxRadius;
                hsv[2] = currentStyle.value;
                paint.setColor(Color.HSVToColor(hsv));
                paint.setAlpha(getAlphaValue());
                currentStyle.canvas.drawCircle(x, y, size - currentStyle.gap, paint);

                // The first lastCount dots update existing entries in place, and any dots beyond
                // that are added as new CirclePoints.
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
