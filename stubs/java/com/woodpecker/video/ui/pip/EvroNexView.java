// Stand-in for the woodpecker video library's floating window view, imported as
// com.woodpecker.video.ui.pip.EvroNexView (not served): a view placed in the window manager at a
// given position to hold the picture-in-picture player.
package com.woodpecker.video.ui.pip;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class EvroNexView extends FrameLayout {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;

    public EvroNexView(Context context, int x, int y) {
        super(context);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = x;
        params.y = y;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /** Takes the floating window off the screen; does nothing when it is not shown. */
    public void stopFloatWindow() {
        if (windowManager != null && isAttachedToWindow()) {
            windowManager.removeViewImmediate(this);
        }
    }
}
