/*
 * A ViewPager that catches IllegalArgumentException and ArrayIndexOutOfBoundsException from the
 * base touch interception, printing the stack trace so the touch does not crash the app.
 */
package com.evvavia.android.shorealnotes.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        // Returning false after a caught exception leaves that event to the child views.
        return false;
    }
}
