package app.wheel;

import android.graphics.Canvas;

/**
 * How a colour wheel is drawn: the canvas, the number of rings and their largest radius, the
 * size of and gap between circles, the HSV value (brightness) and the alpha (0 to 1).
 */
public class PatternConfig {
    public Canvas canvas;
    public int ringCount;
    public float maxRadius;
    public float circleSize;
    public float gap;
    public float value = 1f;
    public float alpha = 1f;
}
