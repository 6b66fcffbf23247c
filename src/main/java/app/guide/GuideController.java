/*
 * Builds and takes down the on-screen guide for one GuideBuilder. show() stacks a full-window
 * DimView and the inflated hint layout in a FrameLayout and adds it to the decor view, and
 * remove() detaches it. The builder's target is measured again each time DimView draws and when
 * the hints are placed. The showing flag turns a repeated show() or remove() into a no-op, and the
 * listener hears both names of each event right after the change.
 */
package app.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide made by GuideBuilder: show() lays it over the activity's window, remove() takes it
 * away again.
 */
public class GuideController {

    private final GuideBuilder builder;
    private FrameLayout guideView;
    /**
     * After remove(), show() works again and builds a new guideView.
     */
    private boolean showing;

    GuideController(GuideBuilder builder) {
        this.builder = builder;
    }

    public View getTargetView() {
        return builder.target;
    }

    /**
     * The layer holding the dimmed background and the guide layout; null before show().
     */
    public View getGuideView() {
        return guideView;
    }

    public void show() {
        if (showing) {
            return;
        }
        final ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        guideView = new FrameLayout(builder.activity);
        guideView.addView(new DimView(builder.activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A layoutRes of 0 means there are no hints, so the view click listeners are never
        // attached.
        if (builder.layoutRes != 0) {
            View hints = LayoutInflater.from(builder.activity).inflate(builder.layoutRes, guideView, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RectF target = targetBounds();
            if (target != null) {
                // The hints start at the padded target's bottom-left corner. A padded left edge
                // that is negative, e.g. a target at x = 2 with 8px of padding (left = -6), is
                // pinned to 0.
                lp.leftMargin = Math.max(0, Math.round(target.left));
                lp.topMargin = Math.round(target.bottom);
            }
            guideView.addView(hints, lp);
            for (int i = 0; i < builder.clickListeners.size(); i++) {
                final int id = builder.clickListeners.keyAt(i);
                final GuideBuilder.OnGuideViewClickListener listener = builder.clickListeners.valueAt(i);
                // An id that is missing from the hint layout is skipped.
                View clickable = hints.findViewById(id);
                if (clickable != null) {
                    clickable.setOnClickListener(v -> listener.onClick(v, this));
                }
            }
        }
        // A clickable layer takes the touches itself, so views beneath it get none. Without
        // autoDismiss, a tap outside the hint views does nothing.
        guideView.setClickable(true);
        guideView.setOnClickListener(v -> {
            if (builder.autoDismiss) {
                remove();
            }
        });
        // It is added last to the decor view, so it draws over the activity's content.
        decor.addView(guideView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (builder.listener != null) {
            builder.listener.onShown(this);
            builder.listener.onShowed(this);
        }
    }

    public void remove() {
        if (!showing) {
            return;
        }
        // Only a layer that is still attached is removed; showing is reset either way.
        ViewGroup parent = (ViewGroup) guideView.getParent();
        if (parent != null) {
            parent.removeView(guideView);
        }
        showing = false;
        if (builder.listener != null) {
            builder.listener.onDismiss(this);
            builder.listener.onRemoved(this);
        }
    }

    /**
     * The padding is 4dp on each side, e.g. 8px at density 2. Returning null for no target leaves
     * the whole window dimmed and the hints at the top-left.
     */
    private RectF targetBounds() {
        View target = builder.target;
        if (target == null) {
            return null;
        }
        int[] location = new int[2];
        target.getLocationInWindow(location);
        float pad = 4 * target.getResources().getDisplayMetrics().density;
        return new RectF(location[0] - pad, location[1] - pad,
                location[0] + target.getWidth() + pad, location[1] + target.getHeight() + pad);
    }

    /**
     * Dims the window and leaves the target's highlight clear.
     */
    private class DimView extends View {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        DimView(Context context) {
            super(context);
            // In its own software layer, CLEAR erases only this view's dimming, so the window's
            // content shows through the cut-out.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Alpha 0xb0 is 176 of 255, about 69% black.
            canvas.drawColor(Color.argb(0xb0, 0, 0, 0));
            RectF target = targetBounds();
            if (target != null) {
                if (builder.shape != null) {
                    builder.shape.draw(canvas, target, clear);
                } else {
                    canvas.drawRect(target, clear);
                }
            }
        }
    }
}
