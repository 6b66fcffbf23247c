/*
 * Base for color-wheel renderers: it holds the current PatternConfig and the list of CirclePoints
 * built for it, and it has helpers for segment counts and alpha.
 */
package app.util;

import app.circle.CirclePoint;
import app.wheel.PatternConfig;
import app.wheel.ColorWheel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStyleRenderer implements ColorWheel {

    public PatternConfig currentStyle;

    public List<CirclePoint> items = new ArrayList<>();


    public BaseStyleRenderer() {
    }

    @Override
    public void setStyle(PatternConfig config) {
        currentStyle = config;
        // Points built for the previous config are dropped when the style changes.
        items.clear();
    }

    @Override
    public PatternConfig getStyle() {
        if (currentStyle == null) {
            currentStyle = new PatternConfig();
        }
        return currentStyle;
    }

    @Override
    public List<CirclePoint> getItems() {
        return items;
    }

    /**
     * 计算圆的线段数
     *
     * @param radius        半径
     * @param segmentLength 线段长度
     * @return 返回线段数
     */
    public int computeCircleSegments(float radius, float segmentLength) {
        double radian = Math.asin(segmentLength / radius);
        // A segment longer than the radius makes asin return NaN, which casts to 0 and is raised
        // to 1. With radius 10 and length 1, asin(0.1) ≈ 0.10017, and 3.0631/0.10017 + 0.5 ≈ 31.08
        // gives 31.
        return Math.max(1, (int) (3.063052912151454 / radian + 0.5));
    }

    public int getAlphaValue() {
        // Reads the field directly rather than through getStyle, so a style must be set or fetched
        // first. Alpha 0.5 gives Math.round(127.5) = 128.
        return Math.round(currentStyle.alpha * 255);
    }
}
