/*
 * A ScrollView whose flings start at twice the requested velocity, so a flick travels further and
 * faster.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * @description 惯性滑动速度加倍的ScrollView
 *
 */
public class FastScrollView extends ScrollView {

    public FastScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public FastScrollView(Context context) {
        super(context);
    }
    public FastScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    @Override
    public void fling(int velocityY) {
        // Doubling keeps the sign, so the direction is unchanged and only the speed grows.
        super.fling(2 * velocityY);
    }
}
