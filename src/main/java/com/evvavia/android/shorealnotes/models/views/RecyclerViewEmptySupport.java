/*
 * Adds nothing of its own to SwipeRecyclerView: each of its three constructors passes its
 * arguments straight to the matching superclass constructor.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The notes list: a swipe-menu recycler view with load-more support.
 */
public class RecyclerViewEmptySupport extends SwipeRecyclerView {

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
