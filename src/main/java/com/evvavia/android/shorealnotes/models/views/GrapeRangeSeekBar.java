/*
 * Positions are kept as normalized fractions, converted to values with normalizedToValue and to
 * pixels with normalizedToScreen, which leaves thumbWidth of padding at each end. A touch down
 * near a thumb claims the gesture and marks that thumb as pressed. Each move and the final up pass
 * through drag, which clamps the thumb against the other one by minCutTime. They then go through
 * notifyListener, which reports the values and the thumb before pressedThumb is cleared.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar over a span of milliseconds: two thumbs pick a selection between absoluteMin and
 * absoluteMax that never gets narrower than the minimum cut time. The listener hears the touch
 * action (down, move while notifyWhileDragging is on, up) with the selected values and the thumb
 * being dragged.
 */
public class GrapeRangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged(GrapeRangeSeekBar bar, long minValue, long maxValue, int action,
                            boolean isMin, Thumb pressedThumb);
    }

    public final long absoluteMinValue;
    public final long absoluteMaxValue;
    /** Thumb positions as fractions 0..1 of the range. */
    public double normalizedMinValue = 0d;
    /**
     * The setters and drag keep 0 <= normalizedMinValue <= normalizedMaxValue <= 1.
     */
    public double normalizedMaxValue = 1d;
    /**
     * Only drag applies this gap; the setters do not.
     */
    public long minCutTime = 0L;
    public boolean notifyWhileDragging = false;
    public OnRangeSeekBarChangeListener listener;
    /**
     * Null when no gesture is in progress; touch handling ignores moves and ups that have no
     * pressed thumb.
     */
    public Thumb pressedThumb;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final float thumbWidth;
    public final float barHeight;

    public GrapeRangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        thumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // Both sizes are converted from dp to pixels once, at construction.
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public long getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(long value) {
        if (absoluteMaxValue - absoluteMinValue == 0) {
            normalizedMinValue = 0d;
        } else {
            // Clamped to the current max and to 0..1, so to move both thumbs past the old max, set
            // the max first; a zero-width range would divide by zero in valueToNormalized, hence
            // the separate branch.
            normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(valueToNormalized(value), normalizedMaxValue)));
        }
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        if (absoluteMaxValue - absoluteMinValue == 0) {
            normalizedMaxValue = 1d;
        } else {
            normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue)));
        }
        invalidate();
    }

    /**
     * The narrowest selection, in the same unit as the values.
     */
    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public long normalizedToValue(double normalized) {
        // Example: a range of 0 to 10000 and a fraction of 0.25 give 2500; the cast truncates
        // toward zero.
        return (long) (absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue));
    }

    public double valueToNormalized(long value) {
        return (double) (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
    }

    public float normalizedToScreen(double normalized) {
        // Example: a width of 400 and a thumbWidth of 24 leave 352 usable pixels, so 0.5 maps to
        // 24 + 176 = 200.
        return (float) (thumbWidth + normalized * (getWidth() - 2 * thumbWidth));
    }

    public double screenToNormalized(float x) {
        float usable = getWidth() - 2 * thumbWidth;
        // A view no wider than two thumbs has no track, so every touch maps to 0.
        if (usable <= 0) return 0d;
        // Touches on the padding clamp to the ends: in the example above, x = 10 gives 0.
        return Math.max(0d, Math.min(1d, (x - thumbWidth) / usable));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fills whatever the parent offers; an unconstrained parent gets 200 px.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : 200;
        int height = (int) barHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Height is barHeight unless the parent allows less.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = normalizedToScreen(normalizedMinValue);
        float right = normalizedToScreen(normalizedMaxValue);
        // Outside the selection is dimmed, the selection is framed, the thumbs are solid bars.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The dimmed areas end at each thumb's position: the min thumb occupies the thumbWidth
        // just left of its position and the max thumb the thumbWidth just right of its position.
        canvas.drawRect(0, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        rect.set(left - thumbWidth, 0, left, getHeight());
        canvas.drawRect(rect, paint);
        rect.set(right, 0, right + thumbWidth, getHeight());
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thumbWidth / 3);
        canvas.drawRect(left, 0, right, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                // A touch far from both thumbs goes to the default handling, so this view does not
                // take the gesture.
                if (pressedThumb == null) return super.onTouchEvent(event);
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                drag(event);
                notifyListener(MotionEvent.ACTION_DOWN);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) return false;
                drag(event);
                if (notifyWhileDragging) notifyListener(MotionEvent.ACTION_MOVE);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is treated like up: the thumb is placed and the listener is told ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) return false;
                drag(event);
                setPressed(false);
                notifyListener(MotionEvent.ACTION_UP);
                // Cleared only after notifying, so the listener still sees which thumb moved.
                pressedThumb = null;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * The nearer thumb, if the touch is within two thumb widths of it.
     */
    public Thumb thumbAt(float x) {
        float minDistance = Math.abs(x - normalizedToScreen(normalizedMinValue));
        float maxDistance = Math.abs(x - normalizedToScreen(normalizedMaxValue));
        if (Math.min(minDistance, maxDistance) > 2 * thumbWidth) return null;
        // A tie goes to MIN, including when both thumbs sit at the same spot.
        return minDistance <= maxDistance ? Thumb.MIN : Thumb.MAX;
    }

    /**
     * Moves the pressed thumb, keeping at least minCutTime between the two.
     */
    public void drag(MotionEvent event) {
        double position = screenToNormalized(event.getX());
        // The gap as a fraction: a range of 0 to 10000 ms with a minCutTime of 1000 gives 0.1.
        double minGap = absoluteMaxValue == absoluteMinValue ? 0d
                : (double) minCutTime / (absoluteMaxValue - absoluteMinValue);
        if (pressedThumb == Thumb.MIN) {
            // Example with the max at 0.8 and a gap of 0.1: dragging MIN to 0.95 stops it at 0.7;
            // the floor of 0 wins if the gap is larger than the max position.
            normalizedMinValue = Math.max(0d, Math.min(position, normalizedMaxValue - minGap));
        } else if (pressedThumb == Thumb.MAX) {
            // Mirrors the MIN case, with a cap of 1.
            normalizedMaxValue = Math.min(1d, Math.max(position, normalizedMinValue + minGap));
        }
    }

    public void notifyListener(int action) {
        if (listener != null) {
            // isMin only repeats whether pressedThumb is MIN; every call made by onTouchEvent
            // happens while a thumb is pressed.
            listener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }
}
