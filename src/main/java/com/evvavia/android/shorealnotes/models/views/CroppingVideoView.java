package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes the size given to setMeasure instead of the video's own aspect, so the
 * video fills the area chosen by the screen.
 */
public class CroppingVideoView extends VideoView {

    public int measureWidth;
    public int measureHeight;

    public CroppingVideoView(Context context) {
        super(context);
    }

    public CroppingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CroppingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A size of 0 in either direction leaves the normal measuring in place.
     */
    public void setMeasure(int width, int height) {
        measureWidth = width;
        measureHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureWidth > 0 && measureHeight > 0) {
            setMeasuredDimension(measureWidth, measureHeight);
        }
    }
}
