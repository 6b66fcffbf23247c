/*
 * Keeps a square wheel of colour circles in a cached bitmap and turns touches into a colour.
 * drawWheel is the hub: the constructor, every setter and each size change call it, but it lays
 * out circles only once the view has a size, and it is also where a pending initialColor becomes
 * currentPoint. Touches snap currentPoint to the nearest circle, write the colour into the
 * selected swatch slot and notify change listeners; lifting the finger notifies selection
 * listeners. getSelectedColor joins the picked circle's hue and saturation with the current
 * lightness and alpha, so changing either alters the reported colour without a new touch.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.circle.CirclePoint;
import app.ui.dialog.ColorWheelFactory;
import app.wheel.ColorWheel;
import app.wheel.PatternConfig;

/**
 * Colour wheel picker. The wheel's renderer lays coloured circles on rings (density rings) into a
 * bitmap; a touch picks the circle nearest to it. The picked hue and saturation are combined with
 * the lightness and alpha set from outside, and every listener hears the resulting colour. Several
 * colours can be kept (the swatches); the selected one follows the picks.
 */
public class PickColorView extends View {

    /**
     * The constructor builds its default renderer from FLOWER through the factory.
     */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    /**
     * Fired on every touch-down and move that hits a circle, and on lightness or alpha changes
     * once a circle is picked.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int selectedColor);
    }

    /**
     * Fired once per gesture, on ACTION_UP.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int selectedColor);
    }

    public ColorWheel renderer;
    /**
     * Number of rings; setDensity keeps it at 2 or more.
     */
    public int density = 10;
    public float lightness = 1f;
    public float alpha = 1f;
    /**
     * Five swatch slots, null meaning empty; colorSelection indexes the slot that touches and
     * setInitialColor write into.
     */
    public Integer[] initialColors = new Integer[]{null, null, null, null, null};
    public int colorSelection = 0;
    /**
     * Null until a touch or a resolved initial colour; while null, notifyChanged stays silent.
     */
    public CirclePoint currentPoint;
    /**
     * Pending colour that drawWheel turns into currentPoint and then clears.
     */
    public Integer initialColor;
    /**
     * Recreated only when the view's size changes; otherwise erased and redrawn in place.
     */
    public Bitmap wheelBitmap;
    public Canvas wheelCanvas;
    public final Paint selectorFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectorStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<OnColorChangedListener> colorChangedListeners = new ArrayList<>();
    public final List<OnColorSelectedListener> colorSelectedListeners = new ArrayList<>();

    public PickColorView(Context context) {
        this(context, null);
    }

    public PickColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectorStroke.setStyle(Paint.Style.STROKE);
        selectorStroke.setColor(Color.WHITE);
        selectorStroke.setStrokeWidth(4f);
        // At this point the view has no size, so drawWheel only invalidates; the circles are laid
        // out on the first onSizeChanged.
        setRenderer(ColorWheelFactory.createWheel(WHEEL_TYPE.FLOWER));
    }

    public void setRenderer(ColorWheel renderer) {
        this.renderer = renderer;
        drawWheel();
    }

    public ColorWheel getRenderer() {
        return renderer;
    }

    public void setDensity(int density) {
        // A density of 0 or 1 becomes 2.
        this.density = Math.max(2, density);
        drawWheel();
    }

    /**
     * Lightness 0 (black) to 1 (full colour).
     */
    public void setLightness(float lightness) {
        // Redrawn because the renderer receives lightness as config.value.
        this.lightness = lightness;
        drawWheel();
        notifyChanged();
    }

    /**
     * Alpha 0 (transparent) to 1 (opaque).
     */
    public void setAlphaValue(float alpha) {
        this.alpha = alpha;
        drawWheel();
        notifyChanged();
    }

    /**
     * Starts with this colour: its lightness and alpha are taken over, and the circle nearest to
     * its hue and saturation is picked once the wheel is drawn.
     */
    public void setInitialColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Value (V) of the colour becomes the lightness; alpha 0..255 maps to 0..1, so 128 gives
        // about 0.502.
        lightness = hsv[2];
        alpha = Color.alpha(color) / 255f;
        initialColor = color;
        // Also stored in the current swatch slot, so getAllColors reports it before any touch.
        initialColors[colorSelection] = color;
        // Before layout this only invalidates, leaving initialColor pending until onSizeChanged
        // redraws.
        drawWheel();
    }

    /**
     * The swatch colours; the one at selectedIndex becomes the initial colour.
     */
    public void setInitialColors(Integer[] colors, int selectedIndex) {
        // The array is kept, not copied, so later touches write into the caller's array.
        initialColors = colors;
        colorSelection = selectedIndex;
        // A null slot leaves lightness, alpha and the current pick as they were.
        Integer color = colors[selectedIndex];
        if (color != null) {
            setInitialColor(color);
        }
    }

    public Integer[] getAllColors() {
        return initialColors;
    }

    public int getSelectedColor() {
        if (currentPoint == null) {
            return initialColor != null ? initialColor : Color.WHITE;
        }
        // Cloned so writing the lightness does not change the circle's own hsv.
        float[] hsv = currentPoint.hsv.clone();
        hsv[2] = lightness;
        // Alpha 0.5 gives round(127.5) = 128.
        return Color.HSVToColor(Math.round(alpha * 255), hsv);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // Keeps the view square; with both sides unspecified the height is used.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else {
            size = Math.min(width, height);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawWheel();
    }

    /**
     * Lays the wheel into the bitmap; density rings fill the view less a margin for the selector.
     */
    public void drawWheel() {
        int size = Math.min(getWidth(), getHeight());
        if (renderer == null || size <= 0) {
            invalidate();
            return;
        }
        // Width alone is compared because the bitmap is always square.
        if (wheelBitmap == null || wheelBitmap.getWidth() != size) {
            wheelBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            wheelCanvas = new Canvas(wheelBitmap);
        }
        // Cleared first because the renderer draws onto whatever the bitmap already holds.
        wheelBitmap.eraseColor(Color.TRANSPARENT);
        float half = size / 2f;
        // With size 600 and density 10: half 300, circleSize 15, gap 3 and maxRadius 277.5,
        // leaving 22.5 px so the selector of radius 18 stays inside.
        float circleSize = half / density / 2f;
        // The renderer's style is fetched, changed and set back before drawCircles uses it.
        PatternConfig config = renderer.getStyle();
        config.canvas = wheelCanvas;
        config.ringCount = density;
        config.circleSize = circleSize;
        config.gap = circleSize * 0.2f;
        config.maxRadius = half - circleSize * 1.5f;
        config.value = lightness;
        config.alpha = alpha;
        renderer.setStyle(config);
        renderer.drawCircles();
        if (initialColor != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(initialColor, hsv);
            currentPoint = nearestByColor(hsv);
            // Cleared so later redraws keep the user's pick instead of returning to this colour.
            initialColor = null;
        } else if (currentPoint != null) {
            // The circles move after a resize or density change, so the pick snaps to whichever
            // circle now lies nearest its old pixel position.
            currentPoint = nearestByPosition(currentPoint.x, currentPoint.y);
        }
        invalidate();
    }

    /**
     * Compares squared distances, which keeps the order without a square root; returns null when
     * the renderer has no items.
     */
    public CirclePoint nearestByPosition(float x, float y) {
        CirclePoint nearest = null;
        double best = Double.MAX_VALUE;
        for (CirclePoint point : renderer.getItems()) {
            double distance = (point.x - x) * (point.x - x) + (point.y - y) * (point.y - y);
            if (distance < best) {
                best = distance;
                nearest = point;
            }
        }
        return nearest;
    }

    /**
     * The circle whose hue and saturation lie closest to the given colour's.
     */
    public CirclePoint nearestByColor(float[] hsv) {
        // Hue and saturation become polar coordinates, so hues 359 and 1 count as close and every
        // grey lands at the centre; hue 90 with saturation 0.5 maps to (0, 0.5).
        double targetX = Math.cos(Math.toRadians(hsv[0])) * hsv[1];
        double targetY = Math.sin(Math.toRadians(hsv[0])) * hsv[1];
        CirclePoint nearest = null;
        double best = Double.MAX_VALUE;
        for (CirclePoint point : renderer.getItems()) {
            double x = Math.cos(Math.toRadians(point.hsv[0])) * point.hsv[1];
            double y = Math.sin(Math.toRadians(point.hsv[0])) * point.hsv[1];
            double distance = (x - targetX) * (x - targetX) + (y - targetY) * (y - targetY);
            if (distance < best) {
                best = distance;
                nearest = point;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Both down and move snap to the nearest circle, so dragging walks across the
                // wheel.
                CirclePoint point = nearestByPosition(event.getX(), event.getY());
                if (point != null) {
                    currentPoint = point;
                    // The selected swatch slot follows the drag.
                    initialColors[colorSelection] = getSelectedColor();
                    notifyChanged();
                    invalidate();
                }
                // True on ACTION_DOWN is what keeps MOVE and UP coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // With no pick yet this reports initialColor, or white when that is null.
                int color = getSelectedColor();
                for (OnColorSelectedListener listener : colorSelectedListeners) {
                    listener.onColorSelected(color);
                }
                return true;
            default:
                return false;
        }
    }

    public void notifyChanged() {
        if (currentPoint == null) return;
        int color = getSelectedColor();
        for (OnColorChangedListener listener : colorChangedListeners) {
            listener.onColorChanged(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null until the view first has a size.
        if (wheelBitmap != null) {
            canvas.drawBitmap(wheelBitmap, 0, 0, null);
        }
        if (currentPoint != null && renderer != null) {
            // Selector is 1.2 times a circle, filled with the current colour and ringed by the 4
            // px white stroke.
            float radius = renderer.getStyle().circleSize * 1.2f;
            selectorFill.setColor(getSelectedColor());
            canvas.drawCircle(currentPoint.x, currentPoint.y, radius, selectorFill);
            canvas.drawCircle(currentPoint.x, currentPoint.y, radius, selectorStroke);
        }
    }
}
