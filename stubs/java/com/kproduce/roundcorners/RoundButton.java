// Stand-in for the kproduce RoundCorners library (com.kproduce:round-corners), which no registry serves.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A AppCompatButton clipped to the corner radius app:rRadius, with an optional border (app:rStrokeWidth, app:rStrokeColor). */
public class RoundButton extends AppCompatButton {
    private final RoundHelper helper;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RoundHelper(this, context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = helper.beforeDraw(canvas);
        super.draw(canvas);
        helper.afterDraw(canvas, save);
    }
}
