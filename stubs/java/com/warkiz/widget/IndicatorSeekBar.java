// Stand-in for the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar), which no registry serves.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A horizontal seek bar over min..max with a float progress shown to decimalScale places. While
 * the thumb is dragged an indicator bubble shows the progress through indicatorTextFormat, in
 * which "${PROGRESS}" and "${TICK_TEXT}" stand for the progress text. From a layout it reads
 * isb_min, isb_max, isb_progress and isb_ticks_count; with ticks, a released thumb settles on the
 * nearest tick, whose text (from isb_tick_texts_array, else the tick's value) is the tick text.
 */
public class IndicatorSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private int decimalScale = 1;
    private String indicatorTextFormat = "${PROGRESS}";
    private OnSeekChangeListener listener;
    private Indicator indicator;
    private boolean dragging;
    private int ticksCount;
    private CharSequence[] tickTexts;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        // Colours and stroke sizes are fixed in this stub. The library reads them from isb_
        // attributes such as isb_thumb_color, isb_track_progress_color and
        // isb_track_background_color, which are ignored here.
        trackPaint.setColor(0xFFD7D7D7);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF7F50);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xFFFF7F50);
        setClickable(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
            max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, max);
            min = Math.min(a.getFloat(R.styleable.IndicatorSeekBar_isb_min, min), max);
            ticksCount = a.getInt(R.styleable.IndicatorSeekBar_isb_ticks_count, 0);
            tickTexts = a.getTextArray(R.styleable.IndicatorSeekBar_isb_tick_texts_array);
            progress = round(Math.max(min, Math.min(max, a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min))));
            a.recycle();
        }
    }

    private int nearestTick() {
        if (ticksCount < 2 || max <= min) return 0;
        return Math.round((progress - min) / (max - min) * (ticksCount - 1));
    }

    private float tickValue(int index) {
        return min + (max - min) * index / (ticksCount - 1);
    }

    private String tickText() {
        if (ticksCount < 2) return progressText();
        int index = nearestTick();
        if (tickTexts != null && index < tickTexts.length) return tickTexts[index].toString();
        float value = round(tickValue(index));
        return decimalScale == 0 ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    public Indicator getIndicator() {
        if (indicator == null) indicator = new Indicator(getContext(), this);
        return indicator;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(float max) {
        this.max = Math.max(max, min);
        setProgressInternal(progress, false);
    }

    public void setMin(float min) {
        this.min = Math.min(min, max);
        setProgressInternal(progress, false);
    }

    /** Number of decimal places of the float progress; 0 makes the progress whole numbers. */
    public void setDecimalScale(int scale) {
        decimalScale = Math.max(0, scale);
        setProgressInternal(progress, false);
    }

    /** Number of ticks the thumb snaps to; fewer than two means no ticks. */
    public void setTickCount(int count) {
        ticksCount = count;
        invalidate();
    }

    public void setIndicatorTextFormat(String format) {
        indicatorTextFormat = format == null ? "${PROGRESS}" : format;
    }

    public void setProgress(float progress) {
        setProgressInternal(progress, false);
    }

    private float round(float value) {
        return new BigDecimal(Float.toString(value)).setScale(decimalScale, RoundingMode.HALF_UP).floatValue();
    }

    private String progressText() {
        return decimalScale == 0 ? String.valueOf(Math.round(progress)) : String.valueOf(round(progress));
    }

    private void setProgressInternal(float value, boolean fromUser) {
        float old = progress;
        value = Math.max(min, Math.min(max, value));
        progress = round(value);
        invalidate();
        if (listener != null && (fromUser || old != progress)) {
            SeekParams params = new SeekParams();
            params.progress = Math.round(progress);
            params.progressFloat = progress;
            params.tickText = tickText();
            listener.onSeeking(params);
        }
        if (dragging) showIndicator();
    }

    private void showIndicator() {
        Indicator indicator = getIndicator();
        indicator.setText(indicatorTextFormat.replace("${PROGRESS}", progressText()).replace("${TICK_TEXT}", tickText()));
        indicator.show(thumbX());
    }

    private float thumbRadius() {
        return 7 * density;
    }

    private float thumbX() {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        float fraction = max > min ? (progress - min) / (max - min) : 0f;
        return left + (right - left) * fraction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius() + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        float x = thumbX();
        canvas.drawLine(left, cy, right, cy, trackPaint);
        canvas.drawLine(left, cy, x, cy, progressPaint);
        thumbPaint.setAlpha(isEnabled() ? 255 : 110);
        canvas.drawCircle(x, cy, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        float fraction = right > left ? (event.getX() - left) / (right - left) : 0f;
        float value = min + Math.max(0f, Math.min(1f, fraction)) * (max - min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                if (listener != null) listener.onStartTrackingTouch(this);
                setProgressInternal(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressInternal(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setProgressInternal(value, true);
                    if (ticksCount >= 2) setProgressInternal(tickValue(nearestTick()), true);
                }
                dragging = false;
                getIndicator().hide();
                if (listener != null) listener.onStopTrackingTouch(this);
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
