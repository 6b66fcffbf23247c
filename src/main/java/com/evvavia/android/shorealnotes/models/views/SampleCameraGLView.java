package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The camera preview surface. The recorder sets its renderer; a touch is handed on with the
 * view's size, for focusing on the touched point.
 */
public class SampleCameraGLView extends GLSurfaceView {

    public interface TouchListener {
        void onTouch(MotionEvent event, int width, int height);
    }

    public TouchListener touchListener;

    public SampleCameraGLView(Context context) {
        this(context, null);
    }

    public SampleCameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null) {
                touchListener.onTouch(event, getMeasuredWidth(), getMeasuredHeight());
            }
            return true;
        }
        return false;
    }
}
