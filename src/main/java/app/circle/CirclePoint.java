package app.circle;

import android.graphics.Color;

/**
 * One circle of a colour wheel: its centre and the HSV colour it shows.
 */
public class CirclePoint {
    public float x;
    public float y;
    public final float[] hsv = new float[3];
    public int color;

    public CirclePoint(float x, float y, float[] hsv) {
        update(x, y, hsv);
    }

    /**
     * The hsv array is copied, so the caller may reuse it for the next point.
     */
    public void update(float x, float y, float[] hsv) {
        this.x = x;
        this.y = y;
        System.arraycopy(hsv, 0, this.hsv, 0, 3);
        this.color = Color.HSVToColor(this.hsv);
    }
}
