// Stand-in for the QuadFlask colorpicker library (com.github.QuadFlask:colorpicker), which no registry serves.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/** A horizontal bar with a handle for a value from 0 to 1 that it hands to its ColorPickerView. */
public abstract class ColorSlider extends View {
    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF bar = new RectF();
    protected final float density;
    protected float value = 1f;
    protected int color = 0xFFFFFFFF;
    protected ColorPickerView colorPicker;

    protected ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(0xFF555555);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    /** Shows the picker's colour on the bar and moves the handle to that colour's value. */
    public void setColor(int color) {
        this.color = color;
        value = valueOf(color);
        invalidate();
    }

    protected abstract float valueOf(int color);

    protected abstract void drawBar(Canvas canvas);

    protected abstract void onValueChanged(float value);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float handle = h / 2f;
        bar.set(handle, h / 2f - 4 * density, w - handle, h / 2f + 4 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float handle = getHeight() / 2f;
        drawBar(canvas);
        float x = bar.left + value * bar.width();
        canvas.drawCircle(x, getHeight() / 2f, handle - 2 * density, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                value = bar.width() > 0 ? Math.max(0f, Math.min(1f, (event.getX() - bar.left) / bar.width())) : value;
                invalidate();
                onValueChanged(value);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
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
