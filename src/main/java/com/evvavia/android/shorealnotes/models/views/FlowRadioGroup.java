/*
 * Lays out its radio buttons like words in a paragraph. Each child goes right of the previous one
 * and wraps to a new line when it would cross the right padding. onMeasure and onLayout use the
 * same wrap test, so the measured size matches where the children land. Each line is as tall as
 * its tallest child plus vertical margins.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/***
 * @description 子控件按行排列、超出宽度自动换行的RadioGroup
 *
 */
public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context,AttributeSet attrs) {
        super(context, attrs);
    }
    public FlowRadioGroup(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int mCount = getChildCount();
        int width = r - l;
        int left = getPaddingLeft(),top = getPaddingTop();
        int used_line_heigth = 0;
        View curr_view;
        for (int i = 0 ; i< mCount; i++) {
            curr_view = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) curr_view
                    .getLayoutParams();

            int cWidth = curr_view.getMeasuredWidth();
            int cHeigth = curr_view.getMeasuredHeight();
            // On the first line used_line_heigth is still 0, so a first child that is too wide
            // stays at the top.
            if (left + lp.leftMargin + cWidth + lp.rightMargin
                    + getPaddingRight() > width) {
                // 切换到下一行
                left = getPaddingLeft();
                // The new line starts below the finished line, and its height starts from this
                // child.
                top = top + used_line_heigth;
                used_line_heigth = getChildAt(i).getMeasuredHeight()
                        + lp.topMargin + lp.bottomMargin;
            } else {
                // 不切换到下一行
                int childHeight = getChildAt(i).getMeasuredHeight();
                int height = childHeight + lp.topMargin + lp.bottomMargin;
                // Keeps the tallest child's height for the current line.
                used_line_heigth = used_line_heigth > height ? used_line_heigth
                        : height;
            }
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;

            int cr = cl + cWidth;
            int cb = ct + cHeigth;

            curr_view.layout(cl,ct,cr,cb);
            // Moves past the child and both horizontal margins.
            left += lp.leftMargin
                    + getChildAt(i).getMeasuredWidth() + lp.rightMargin;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Children are measured with the group's own specs, without subtracting padding.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View curr_view = getChildAt(i);

            int cWidth = curr_view.getMeasuredWidth();
            int cHeight = curr_view.getMeasuredHeight();


            MarginLayoutParams lp = (MarginLayoutParams) curr_view
                    .getLayoutParams();

            int curr_width = cWidth + lp.leftMargin + lp.rightMargin;
            int curr_height = cHeight + lp.topMargin + lp.bottomMargin;

            // For example, with widthSize 300, padding 10 each side and children 120, 120 and 100
            // wide with margins: 240 + 20 fits, 340 + 20 = 360 wraps. Width is then 240 and height
            // is the sum of both line heights.
            if (lineWidth + curr_width + getPaddingLeft() + getPaddingRight() > widthSize) {
                width = Math.max(lineWidth, width);
                lineWidth = curr_width;

                height += lineHeight;

                lineHeight = curr_height;
            } else {
                lineWidth += curr_width;
                lineHeight = Math.max(lineHeight, curr_height);
            }

            // The last child closes the final line, which the loop otherwise never adds. With no
            // children both sizes stay 0.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // With EXACTLY the spec size is used. Otherwise the content size plus padding is used,
        // without clamping it to the spec size.
        setMeasuredDimension(
                (widthMode == MeasureSpec.EXACTLY) ? widthSize : width
                        + getPaddingLeft() + getPaddingRight(),
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : height
                        + getPaddingTop() + getPaddingBottom());
    }
}
