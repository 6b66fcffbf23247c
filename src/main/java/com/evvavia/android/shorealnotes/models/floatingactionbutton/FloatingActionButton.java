/*
 * Draws itself as a coloured circle: one GradientDrawable oval serves as the background, and
 * setColorNormal recolours that same drawable, so the change shows without replacing it. The
 * constructor sets 14dp of padding around the icon. onMeasure asks for a 56dp square and lets the
 * parent's measure spec shrink it or fix it.
 */
package com.evvavia.android.shorealnotes.models.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A round action button of the notes list's floating menu, filled with its normal colour.
 */
public class FloatingActionButton extends AppCompatImageButton {

    /**
     * Opaque ARGB value used until setColorNormal is called. Assigning this field directly does
     * not repaint the circle.
     */
    public int colorNormal = 0xFF2196F3;
    public final GradientDrawable circle = new GradientDrawable();

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colorNormal);
        setBackground(circle);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        circle.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
