// Stand-in for the getActivity EasyWindow library (com.github.getActivity:EasyWindow), which no registry serves.
package com.hjq.window;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hjq.window.draggable.BaseDraggable;

import java.util.ArrayList;
import java.util.List;

/** A small window floating over other apps, holding one content view, optionally draggable. */
public class EasyWindow {

    /** A click on a view of the window, with the window and the view. */
    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow window, V view);
    }

    private static final List<EasyWindow> WINDOWS = new ArrayList<>();

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FrameLayout decorView;
    private BaseDraggable draggable;
    private boolean showing;

    private EasyWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        decorView = new FrameLayout(context) {
            // A drag is taken from the child views once the finger has moved; a tap stays theirs.
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return draggable != null && draggable.onTouch(this, event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (draggable == null) return super.onTouchEvent(event);
                draggable.onTouch(this, event);
                return true;
            }
        };
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /** A window over every screen of the app (and, with the overlay permission, of other apps). */
    public static EasyWindow with(Application application) {
        EasyWindow window = new EasyWindow(application);
        WINDOWS.add(window);
        return window;
    }

    /** Closes and forgets every window made so far. */
    public static void recycleAll() {
        for (EasyWindow window : new ArrayList<>(WINDOWS)) window.recycle();
    }

    public void recycle() {
        cancel();
        WINDOWS.remove(this);
    }

    public ViewGroup getDecorView() {
        return decorView;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return params;
    }

    public boolean isShowing() {
        return showing;
    }

    public EasyWindow setContentView(View view) {
        decorView.removeAllViews();
        decorView.addView(view);
        return this;
    }

    public EasyWindow setGravity(int gravity) {
        params.gravity = gravity;
        update();
        return this;
    }

    public EasyWindow setYOffset(int y) {
        params.y = y;
        update();
        return this;
    }

    public EasyWindow setDraggable(BaseDraggable draggable) {
        this.draggable = draggable;
        draggable.start(this);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> EasyWindow setOnClickListener(int id, OnClickListener<V> listener) {
        View view = decorView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> listener.onClick(this, (V) v));
        }
        return this;
    }

    public void show() {
        if (showing) {
            update();
            return;
        }
        windowManager.addView(decorView, params);
        showing = true;
    }

    public void cancel() {
        if (!showing) return;
        windowManager.removeViewImmediate(decorView);
        showing = false;
    }

    /** Applies params changed while shown (gravity, offsets, a drag). */
    public void update() {
        if (showing) windowManager.updateViewLayout(decorView, params);
    }
}
