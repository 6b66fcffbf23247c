/*
 * Reserves a gap under each child as tall as the drawable's intrinsic height and paints the
 * drawable into it; both callbacks read the one drawable field, so setDrawable or its alias
 * setDivider changes gap and filling together.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a drawable below every item of a vertical list, leaving room for it. A transparent
 * drawable thus gives plain spacing. The theme's list divider is used until setDrawable is
 * called.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect bounds = new Rect();
    private Drawable drawable;

    public SpacingItemDecoration(Context context) {
        // A theme without listDivider yields null, and both callbacks then add no gap and draw
        // nothing.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        drawable = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDivider(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || drawable == null) {
            return;
        }
        canvas.save();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The decorated bounds include the gap from getItemOffsets, so the drawable sits at
            // their bottom edge; adding translationY keeps it under an item that is being
            // animated.
            int bottom = bounds.bottom + Math.round(child.getTranslationY());
            int top = bottom - drawable.getIntrinsicHeight();
            drawable.setBounds(bounds.left, top, bounds.right, bottom);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // getIntrinsicHeight is -1 for drawables with no size of their own, which the clamp turns
        // into no gap.
        outRect.set(0, 0, 0, Math.max(0, drawable.getIntrinsicHeight()));
    }
}
