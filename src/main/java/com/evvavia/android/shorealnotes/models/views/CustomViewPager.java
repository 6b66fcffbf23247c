/*
 * A ViewPager that adds no behaviour of its own; both constructors only pass their arguments on to
 * ViewPager.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the montage editor's tool pages.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
