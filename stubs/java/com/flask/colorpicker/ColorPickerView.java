// Stand-in for the QuadFlask colorpicker library (com.github.QuadFlask:colorpicker), which no registry serves.
package com.flask.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour wheel: the angle picks the hue and the distance from the centre the saturation. The
 * lightness and alpha come from the sliders named by app:lightnessSliderView and app:alphaSliderView,
 * or else from the LightnessSlider and AlphaSlider beside it in its parent.
 */
public class ColorPickerView extends View {
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final int alphaSliderViewId;
    private final int lightnessSliderViewId;
    private float hue;
    private float saturation;
    private float lightness = 1f;
    private float alpha = 1f;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
        alphaSliderViewId = a.getResourceId(R.styleable.ColorPickerView_alphaSliderView, 0);
        lightnessSliderViewId = a.getResourceId(R.styleable.ColorPickerView_lightnessSliderView, 0);
        a.recycle();
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View root = getRootView();
        if (lightnessSliderViewId != 0 && root.findViewById(lightnessSliderViewId) instanceof LightnessSlider) {
            lightnessSlider = root.findViewById(lightnessSliderViewId);
        }
        if (alphaSliderViewId != 0 && root.findViewById(alphaSliderViewId) instanceof AlphaSlider) {
            alphaSlider = root.findViewById(alphaSliderViewId);
        }
        // Without the attributes, the sliders laid out next to the wheel are its own.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (lightnessSlider == null && lightnessSliderViewId == 0 && child instanceof LightnessSlider) {
                    lightnessSlider = (LightnessSlider) child;
                } else if (alphaSlider == null && alphaSliderViewId == 0 && child instanceof AlphaSlider) {
                    alphaSlider = (AlphaSlider) child;
                }
            }
        }
        if (lightnessSlider != null) lightnessSlider.setColorPicker(this);
        if (alphaSlider != null) alphaSlider.setColorPicker(this);
        updateSliders();
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    /** Moves the wheel (and, with updateSliders, the sliders) to color without telling the listeners. */
    public void setInitialColor(int color, boolean updateSliders) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightness = hsv[2];
        alpha = Color.alpha(color) / 255f;
        if (updateSliders) updateSliders();
        invalidate();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(Math.round(alpha * 255), new float[]{hue, saturation, lightness});
    }

    /** From the lightness slider. */
    public void setLightness(float lightness) {
        this.lightness = lightness;
        if (alphaSlider != null) alphaSlider.setColor(getSelectedColor());
        colorChanged();
    }

    /** From the alpha slider. */
    public void setAlphaValue(float alpha) {
        this.alpha = alpha;
        colorChanged();
    }

    private void updateSliders() {
        if (lightnessSlider != null) lightnessSlider.setColor(getSelectedColor());
        if (alphaSlider != null) alphaSlider.setColor(getSelectedColor());
    }

    /**
     * Listeners hear every call here, even when the colour has not changed; the QuadFlask picker
     * tells them only when the new colour differs from the old one.
     */
    private void colorChanged() {
        invalidate();
        int color = getSelectedColor();
        for (OnColorChangedListener listener : listeners) listener.onColorChanged(color);
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                - 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(width, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        if (r <= 0) return;
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 30 % 360, 1f, 1f});
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        Shader white = new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
        canvas.drawCircle(cx, cy, r, wheelPaint);
        // The wheel darkens with the lightness, as the colours it offers do.
        darkPaint.setColor(Color.argb(Math.round((1f - lightness) * 255), 0, 0, 0));
        canvas.drawCircle(cx, cy, r, darkPaint);
        double angle = Math.toRadians(hue);
        float mx = cx + (float) Math.cos(angle) * saturation * r;
        float my = cy + (float) Math.sin(angle) * saturation * r;
        markerPaint.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mx, my, 6 * getResources().getDisplayMetrics().density, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float r = radius();
                // Hue and saturation follow the touch continuously over a smooth wheel; the
                // QuadFlask picker draws rings of coloured dots and snaps the touch to the nearest
                // one.
                hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                saturation = r > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / r) : 0f;
                updateSliders();
                colorChanged();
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
