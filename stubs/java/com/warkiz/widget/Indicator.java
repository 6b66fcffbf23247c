// Stand-in for the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar), which no registry serves.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The bubble shown above the thumb while the bar is dragged: the seek bar's progress text, or a
 * view set with setContentView (whose texts the caller keeps up to date).
 */
public class Indicator {
    private final IndicatorSeekBar seekBar;
    private final TextView textView;
    private View contentView;
    private PopupWindow popup;

    Indicator(Context context, IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(2 * pad, pad, 2 * pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF555555);
        bg.setCornerRadius(3 * pad);
        textView.setBackground(bg);
    }

    public void setContentView(View view) {
        contentView = view;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public View getContentView() {
        return contentView != null ? contentView : textView;
    }

    void setText(String text) {
        textView.setText(text);
    }

    /** Shows the bubble centred over the thumb at x pixels from the bar's left edge. */
    void show(float thumbX) {
        if (seekBar.getWindowToken() == null) return;
        View view = getContentView();
        if (popup == null) {
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setClippingEnabled(false);
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (int) (thumbX - view.getMeasuredWidth() / 2f);
        int y = -seekBar.getHeight() - view.getMeasuredHeight();
        if (popup.isShowing()) {
            popup.update(seekBar, x, y, -1, -1);
        } else {
            popup.showAsDropDown(seekBar, x, y);
        }
    }

    void hide() {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }
}
