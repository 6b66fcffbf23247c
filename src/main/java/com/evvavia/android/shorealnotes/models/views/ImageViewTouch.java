/*
 * Adds touch zooming and panning to ImageViewTouchBase by changing its userMatrix and calling
 * applyMatrix after each change. Touch events go first to a ScaleGestureDetector for pinches, and
 * reach a GestureDetector for drags and double taps only while no pinch is in progress. Every zoom
 * goes through zoomBy, which keeps the total user zoom between 1 and MAX_SCALE, and dragging only
 * pans while that zoom is above 1.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase with gestures: pinch to zoom between 1x and 4x, drag to pan, double tap to
 * zoom in or back out. setScaleEnabled(false) leaves the picture where the display type puts it.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public static final float MAX_SCALE = 4f;

    public boolean scaleEnabled = true;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so the drag is not consumed.
                if (getScale() <= 1f) return false;
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, a double tap resets the user matrix, which drops both the zoom
                // and the pan; otherwise it doubles the zoom about the tapped point.
                if (getScale() > 1f) {
                    userMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
        if (!enabled) {
            userMatrix.reset();
            applyMatrix();
        }
    }

    /**
     * Zooms about the focus point, keeping the total zoom between 1 and MAX_SCALE.
     */
    public void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The clamp is on the total zoom, not on the factor. For example, at scale 3 with factor 2
        // the target is min(4, 6) = 4, so the matrix is scaled by 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // Reaching 1x resets the matrix instead of scaling, which also clears any leftover pan.
        if (target == 1f) {
            userMatrix.reset();
        } else {
            userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch keeps the moving fingers from also panning
        // the picture.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Every event is consumed, so the base view's own touch handling never runs while zooming
        // is enabled and a drawable is set.
        return true;
    }
}
