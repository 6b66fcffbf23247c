// Stand-in for the Carbs0126 NumberPickerView library (cn.carbswang.android:NumberPickerView), which no registry serves.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of values minValue..maxValue, labelled by the displayed values when set. The
 * middle row is the value; dragging scrolls the wheel and it settles on the nearest row.
 */
public class NumberPickerView extends View {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChange(NumberPickerView view, int scrollState);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_COUNT = 3;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float density;
    private String[] displayedValues;
    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    /** Scroll of the wheel in pixels past the row of value; positive moves to higher values. */
    private float offset;
    private float downY;
    private int downValue;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private OnScrollListener onScrollListener;
    private OnValueChangeListener onValueChangeListener;
    private OnValueChangeListenerInScrolling onValueChangeListenerInScrolling;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads its npv_ attributes (shown count, text colours and sizes,
     * wheel wrapping) from attrs, this stub hands attrs only to View and always uses fixed
     * colours, text sizes and three shown rows.
     */
    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        selectedPaint.setColor(0xFFF56313);
        selectedPaint.setTextSize(16 * density * context.getResources().getConfiguration().fontScale);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(0xFF999999);
        normalPaint.setTextSize(14 * density * context.getResources().getConfiguration().fontScale);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFF56313);
        dividerPaint.setStrokeWidth(density);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        onValueChangeListenerInScrolling = listener;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) maxValue = minValue;
        value = clamp(value);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(minValue, maxValue);
        value = clamp(value);
        invalidate();
    }

    /** Moves the wheel to value without telling the listeners. */
    public void setValue(int value) {
        this.value = clamp(value);
        offset = 0;
        invalidate();
    }

    /**
     * This stub never wraps round: values stay within minValue..maxValue. The library can instead
     * run on from the last value to the first when its wheel wrapping is on.
     */
    private int clamp(int v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private String label(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) return displayedValues[index];
        return String.valueOf(v);
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) SHOWN_COUNT : 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (SHOWN_COUNT * 40 * density) + getPaddingTop() + getPaddingBottom();
        int width = (int) (120 * density) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float cx = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = -SHOWN_COUNT; i <= SHOWN_COUNT; i++) {
            int v = value + i;
            if (v < minValue || v > maxValue) continue;
            float y = centerY + i * row - offset;
            Paint paint = Math.abs(y - centerY) < row / 2 ? selectedPaint : normalPaint;
            canvas.drawText(label(v), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, dividerPaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                downValue = value;
                offset = 0;
                setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float total = downY - event.getY();
                int steps = Math.round(total / row);
                int newValue = clamp(downValue + steps);
                offset = total - (newValue - downValue) * row;
                // The wheel stops at its ends.
                if ((newValue == minValue && offset < 0) || (newValue == maxValue && offset > 0)) offset = 0;
                moveTo(newValue, true);
                invalidate();
                return true;
            }
            // Lifting the finger only settles the wheel on the nearest row. Unlike the library,
            // this stub never flings on after a fast drag, so it never reports SCROLL_STATE_FLING.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(downY - event.getY()) < row / 4) {
                    // A tap on a row above or below the middle moves there.
                    float fromCenter = event.getY() - getHeight() / 2f;
                    moveTo(clamp(value + Math.round(fromCenter / row)), true);
                    performClick();
                }
                offset = 0;
                invalidate();
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                if (value != downValue && onValueChangeListener != null) {
                    onValueChangeListener.onValueChange(this, downValue, value);
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int newValue, boolean scrolling) {
        if (newValue == value) return;
        int old = value;
        value = newValue;
        if (scrolling && onValueChangeListenerInScrolling != null) {
            onValueChangeListenerInScrolling.onValueChangeInScrolling(this, old, newValue);
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) return;
        scrollState = state;
        if (onScrollListener != null) onScrollListener.onScrollStateChange(this, state);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
