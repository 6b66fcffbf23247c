// Stand-in for the QuadFlask colorpicker library (com.github.QuadFlask:colorpicker), which no registry serves.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/** Sets the lightness (HSV value) of its picker's colour, from black on the left to full on the right. */
public class LightnessSlider extends ColorSlider {
    public LightnessSlider(Context context) {
        this(context, null);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float valueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    protected void drawBar(Canvas canvas) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, Color.BLACK, Color.HSVToColor(hsv), Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
    }

    @Override
    protected void onValueChanged(float value) {
        if (colorPicker != null) colorPicker.setLightness(value);
    }
}
