/*
 * Hosts a horizontal RecyclerView whose adapter reads the items list and the selectedIndex field
 * directly. setItemList replaces the list contents. A tap stores the tapped position in
 * selectedIndex, rebinds every row to recolour it, and then tells the callback. show() animates
 * the whole panel in.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the camera's filter names. The selected name is drawn in yellow, the others
 * in white; a click selects the name and reports it with its index.
 */
public class CameraFilterView extends FrameLayout {

    public interface FilterCallback {
        void onFilterSelected(String filterName, int index);
    }

    public RecyclerView recyclerView;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Owned list: setItemList copies into it rather than keeping the caller's list.
     */
    public List<String> items = new ArrayList<>();
    public FilterCallback callback;
    /**
     * Not reset by setItemList, so after a shorter list arrives no row may match it and none is
     * highlighted.
     */
    public int selectedIndex = 0;

    public CameraFilterView(@NonNull Context context) {
        this(context, null);
    }

    public CameraFilterView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                // Converts 12 dp to pixels for the current screen density.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getResources().getDisplayMetrics());
                textView.setPadding(padding, padding, padding, padding);
                textView.setGravity(Gravity.CENTER);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView textView = (TextView) holder.itemView;
                textView.setText(items.get(position));
                textView.setTextColor(selectedIndex == position ? Color.YELLOW : Color.WHITE);
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time rather than taken from the bind, since
                    // rows may have moved since binding; NO_POSITION means the row is no longer in
                    // the adapter.
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) return;
                    selectedIndex = index;
                    // A full refresh is needed so that the old and the new selection both change
                    // colour.
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onFilterSelected(items.get(index), index);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemList(List<String> itemList) {
        // Null is ignored and keeps the current items.
        if (itemList == null) return;
        items.clear();
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        callback = filterCallback;
    }

    /**
     * Slides up 60 px while fading in over 400 ms.
     */
    public void show() {
        setTranslationY(60);
        setAlpha(0);
        setVisibility(View.VISIBLE);
        // Clearing the listener drops any listener left on this view's shared animator by an
        // earlier animation.
        animate().setDuration(400).alpha(1).translationY(0).setListener(null).start();
    }
}
