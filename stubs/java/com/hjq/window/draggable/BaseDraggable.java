// Stand-in for the getActivity EasyWindow library (com.github.getActivity:EasyWindow), which no registry serves.
package com.hjq.window.draggable;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hjq.window.EasyWindow;

/** Lets the user move a window by dragging it; a short touch still reaches the window's views as a click. */
public abstract class BaseDraggable implements View.OnTouchListener {
    private EasyWindow window;
    private boolean allowMoveToScreenNotch = true;
    private float downX;
    private float downY;
    private boolean moving;

    public void setAllowMoveToScreenNotch(boolean allow) {
        allowMoveToScreenNotch = allow;
    }

    public void start(EasyWindow window) {
        this.window = window;
    }

    protected EasyWindow getWindow() {
        return window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moving = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!moving && Math.hypot(event.getX() - downX, event.getY() - downY) < v.getResources().getDisplayMetrics().density * 6) {
                    return false;
                }
                moving = true;
                updateLocation(event.getRawX() - downX, event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving) onDragEnd(event.getRawX() - downX, event.getRawY() - downY);
                return moving;
            default:
                return false;
        }
    }

    /** Puts the window's top left corner at x, y on the screen. */
    protected void updateLocation(float x, float y) {
        WindowManager.LayoutParams params = window.getWindowParams();
        params.gravity = Gravity.TOP | Gravity.START;
        Rect frame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = allowMoveToScreenNotch ? 0 : frame.top;
        params.x = (int) Math.max(0, x);
        params.y = (int) Math.max(top, y - frame.top);
        window.update();
    }

    /** Called where the drag let go of the window. */
    protected void onDragEnd(float x, float y) {
    }
}
