// Stand-in for the kproduce RoundCorners library (com.kproduce:round-corners), which no registry serves.
package com.kproduce.roundcorners;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Clips a view, background included, to rounded corners and draws its optional border. */
final class RoundHelper {
    private final View view;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float radius;
    float strokeWidth;

    RoundHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        // Only rRadius, rStrokeWidth and rStrokeColor are read here, so the per-corner and
        // per-side radius attributes of the RoundCorners library have no effect in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner);
        radius = a.getDimension(R.styleable.RoundCorner_rRadius, 0f);
        strokeWidth = a.getDimension(R.styleable.RoundCorner_rStrokeWidth, 0f);
        strokePaint.setColor(a.getColor(R.styleable.RoundCorner_rStrokeColor, 0xFF000000));
        a.recycle();
        strokePaint.setStyle(Paint.Style.STROKE);
        // Children are drawn inside draw(), so the clip covers them too.
        view.setWillNotDraw(false);
    }

    int beforeDraw(Canvas canvas) {
        if (radius <= 0) return -1;
        rect.set(0, 0, view.getWidth(), view.getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        return save;
    }

    void afterDraw(Canvas canvas, int save) {
        if (save >= 0) canvas.restoreToCount(save);
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            float half = strokeWidth / 2f;
            rect.set(half, half, view.getWidth() - half, view.getHeight() - half);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }
}
