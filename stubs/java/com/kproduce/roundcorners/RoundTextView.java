// Stand-in for the kproduce RoundCorners library (com.kproduce:round-corners), which no registry serves.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A AppCompatTextView clipped to the corner radius app:rRadius, with an optional border (app:rStrokeWidth, app:rStrokeColor). */
public class RoundTextView extends AppCompatTextView {
    private final RoundHelper helper;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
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
