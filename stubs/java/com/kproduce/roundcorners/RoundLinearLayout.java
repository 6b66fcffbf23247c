// Stand-in for the kproduce RoundCorners library (com.kproduce:round-corners), which no registry serves.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** A LinearLayout clipped to the corner radius app:rRadius, with an optional border (app:rStrokeWidth, app:rStrokeColor). */
public class RoundLinearLayout extends LinearLayout {
    private final RoundHelper helper;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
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
