// Stand-in for the QuadFlask colorpicker library (com.github.QuadFlask:colorpicker), which no registry serves.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/** Sets the alpha of its picker's colour, transparent on the left and opaque on the right. */
public class AlphaSlider extends ColorSlider {
    private final Paint checkerPaint = new Paint();

    public AlphaSlider(Context context) {
        this(context, null);
    }

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkerPaint.setColor(0xFFCCCCCC);
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected void drawBar(Canvas canvas) {
        // Grey squares show through the transparent end.
        float cell = bar.height() / 2;
        int save = canvas.save();
        canvas.clipRect(bar);
        for (int i = 0; bar.left + i * cell < bar.right; i++) {
            for (int j = 0; j < 2; j++) {
                if ((i + j) % 2 == 0) {
                    canvas.drawRect(bar.left + i * cell, bar.top + j * cell, bar.left + (i + 1) * cell, bar.top + (j + 1) * cell, checkerPaint);
                }
            }
        }
        canvas.restoreToCount(save);
        int opaque = color | 0xFF000000;
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(bar, barPaint);
    }

    @Override
    protected void onValueChanged(float value) {
        if (colorPicker != null) colorPicker.setAlphaValue(value);
    }
}
