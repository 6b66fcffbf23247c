package com.evvavia.android.shorealnotes.models.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Floating menu of action buttons above a main button. The buttons declared inside the menu are
 * hidden while it is collapsed. A click on the main button collapses an expanded menu, and
 * otherwise runs the single-click listener (or expands the menu when none is set); a long press
 * on the main button toggles the menu.
 */
public class FloatingActionsMenu extends LinearLayout {

    public final FloatingActionButton mainButton;
    public boolean expanded = false;
    public View.OnClickListener singleClickListener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        mainButton = new FloatingActionButton(context);
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else if (singleClickListener != null) {
                singleClickListener.onClick(v);
            } else {
                expand();
            }
        });
        mainButton.setOnLongClickListener(v -> {
            toggle();
            return true;
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        addView(mainButton, params);
        updateButtons();
    }

    public void updateButtons() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        mainButton.setRotation(expanded ? 45f : 0f);
    }

    public void expand() {
        expanded = true;
        updateButtons();
    }

    public void collapse() {
        expanded = false;
        updateButtons();
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The colour of the main button.
     */
    public void setColorNormal(int color) {
        mainButton.setColorNormal(color);
    }

    public void setSingleClickListener(View.OnClickListener listener) {
        singleClickListener = listener;
    }
}
