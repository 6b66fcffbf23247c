// Stand-in for the jaygoo RangeSeekBar library (com.github.Jay-Goo:RangeSeekBar), which no registry serves.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A bar over min..max with two thumbs that mark a range; the left one never passes the right one. */
public class RangeSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final SeekBar leftSeekBar = new SeekBar(this, true);
    private final SeekBar rightSeekBar = new SeekBar(this, false);
    private float min = 0f;
    private float max = 100f;
    float leftValue = 0f;
    float rightValue = 100f;
    private OnRangeChangedListener listener;
    private boolean draggingLeft;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFFD7D7D7);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xFF4BD962);
        rangePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbPaint.setShadowLayer(2 * density, 0, density, 0x55000000);
        setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint);
    }

    public void setRange(float min, float max) {
        this.min = min;
        // A max at or below min is raised to min here and the bar carries on, whereas the jaygoo
        // library's setRange throws IllegalArgumentException unless max is greater than min.
        this.max = Math.max(min, max);
        setProgress(leftValue, rightValue);
    }

    public void setProgress(float leftValue, float rightValue) {
        setValues(leftValue, rightValue, false);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void setValues(float left, float right, boolean fromUser) {
        leftValue = Math.max(min, Math.min(max, left));
        rightValue = Math.max(leftValue, Math.min(max, right));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, fromUser);
    }

    private float radius() {
        return 10 * density;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + radius();
        float end = getWidth() - getPaddingRight() - radius();
        return max > min ? start + (end - start) * (value - min) / (max - min) : start;
    }

    private float valueAt(float x) {
        float start = getPaddingLeft() + radius();
        float end = getWidth() - getPaddingRight() - radius();
        float fraction = end > start ? (x - start) / (end - start) : 0f;
        return min + Math.max(0f, Math.min(1f, fraction)) * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius() + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(xOf(min), cy, xOf(max), cy, trackPaint);
        canvas.drawLine(xOf(leftValue), cy, xOf(rightValue), cy, rangePaint);
        thumbPaint.setAlpha(isEnabled() ? 255 : 120);
        canvas.drawCircle(xOf(leftValue), cy, radius(), thumbPaint);
        canvas.drawCircle(xOf(rightValue), cy, radius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can still move that way.
                float toLeft = Math.abs(event.getX() - xOf(leftValue));
                float toRight = Math.abs(event.getX() - xOf(rightValue));
                draggingLeft = toLeft < toRight || (toLeft == toRight && value < leftValue);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float value) {
        if (draggingLeft) {
            setValues(Math.min(value, rightValue), rightValue, true);
        } else {
            setValues(leftValue, Math.max(value, leftValue), true);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
