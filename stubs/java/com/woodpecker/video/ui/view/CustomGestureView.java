// Stand-in for the woodpecker video library's com.woodpecker.video.ui.view.CustomGestureView (not
// served): a clear layer over the video; a tap is a click, a horizontal drag seeks.
package com.woodpecker.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.woodpecker.video.controller.BaseVideoController;
import com.woodpecker.video.controller.IControlComponent;
import com.woodpecker.video.player.QiqiPlayer;

public class CustomGestureView extends FrameLayout implements IControlComponent {
    private BaseVideoController controller;
    private final GestureDetector detector;
    private long seekStartPosition = -1;

    public CustomGestureView(Context context) {
        this(context, null);
    }

    public CustomGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                seekStartPosition = -1;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                QiqiPlayer player = controller == null ? null : controller.getPlayer();
                if (e1 == null || player == null || getWidth() == 0) return false;
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
                long duration = player.getDuration();
                if (duration <= 0) return false;
                if (seekStartPosition < 0) seekStartPosition = player.getCurrentPosition();
                long target = seekStartPosition + (long) (dx / getWidth() * duration);
                player.seekTo(Math.max(0, Math.min(duration, target)));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void attach(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerModeChanged(int playerMode) {
    }
}
