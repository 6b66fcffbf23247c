// Stand-in for the getActivity EasyWindow library (com.github.getActivity:EasyWindow), which no registry serves.
package com.hjq.window.draggable;

import android.animation.ValueAnimator;

/** A drag that, when let go, springs the window back to the nearer side of the screen. */
public class SpringBackDraggable extends BaseDraggable {
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    private final int orientation;

    public SpringBackDraggable(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onDragEnd(float x, float y) {
        int screenWidth = getWindow().getDecorView().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getWindow().getDecorView().getResources().getDisplayMetrics().heightPixels;
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        float from = orientation == ORIENTATION_HORIZONTAL ? x : y;
        float size = orientation == ORIENTATION_HORIZONTAL ? width : height;
        float screen = orientation == ORIENTATION_HORIZONTAL ? screenWidth : screenHeight;
        float to = from + size / 2 < screen / 2 ? 0 : screen - size;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            if (orientation == ORIENTATION_HORIZONTAL) {
                updateLocation(value, y);
            } else {
                updateLocation(x, value);
            }
        });
        animator.start();
    }
}
