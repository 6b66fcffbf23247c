/*
 * Horizontal picker that shows FilterItem entries in a RecyclerView built in code. Each row is a
 * LinearLayout with an image at child 0 and a label at child 1, and binding relies on that order.
 * The adapter reads the view's own items list and selectedIndex. A click updates the selection,
 * rebinds every row so only that label is yellow, and passes the item to the callback.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util.FilterItem;

/**
 * Horizontal picker over the movie's FilterItem entries, each shown as its image above its name.
 * The selected name is drawn in yellow, the others in white; a click selects the item and reports
 * it to the callback.
 */
public class MovieFilterView extends FrameLayout {

    public interface FilterCallback {
        void onFilterSelected(FilterItem filterItem);
    }

    public RecyclerView recyclerView;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public List<FilterItem> items = new ArrayList<>();
    public FilterCallback callback;
    /**
     * An index into items that starts at 0, so the first entry shows as selected before any click.
     * setItemList does not reset it.
     */
    public int selectedIndex = 0;

    public MovieFilterView(@NonNull Context context) {
        this(context, null);
    }

    public MovieFilterView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The 64 dp image is square and cropped to fill it.
                int size = dp(64);
                LinearLayout itemLayout = new LinearLayout(parent.getContext());
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                itemLayout.setPadding(dp(6), dp(6), dp(6), dp(6));
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image must be added before the text, because onBindViewHolder finds both by
                // child index.
                itemLayout.addView(imageView, new LinearLayout.LayoutParams(size, size));
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                itemLayout.addView(textView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, so an empty anonymous subclass is created.
                return new RecyclerView.ViewHolder(itemLayout) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                LinearLayout itemLayout = (LinearLayout) holder.itemView;
                ImageView imageView = (ImageView) itemLayout.getChildAt(0);
                TextView textView = (TextView) itemLayout.getChildAt(1);
                FilterItem filterItem = items.get(position);
                imageView.setImageResource(filterItem.imageRes);
                textView.setText(filterItem.name);
                textView.setTextColor(selectedIndex == position ? Color.YELLOW : Color.WHITE);
                // The position is read when the click happens rather than at bind time, because it
                // can change after binding. NO_POSITION means the row is no longer bound to an
                // item.
                holder.itemView.setOnClickListener(v -> {
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) return;
                    selectedIndex = index;
                    // Rebinds every row, so the previous selection turns white and the new one
                    // yellow.
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onFilterSelected(items.get(index));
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

    /**
     * Converts density-independent pixels to pixels and truncates the result. For example, on a
     * density of 1.5, dp(64) is 96.
     */
    public int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * A null list is ignored; the elements are copied into this view's own list.
     */
    public void setItemList(List<FilterItem> itemList) {
        if (itemList == null) return;
        items.clear();
        // Copies the element references, so later changes to the caller's list are not shown until
        // setItemList is called again.
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        callback = filterCallback;
    }

    /**
     * Starts 60 px lower and fully transparent, then slides up and fades in over 400 ms.
     */
    public void animateIn() {
        setTranslationY(60);
        setAlpha(0);
        setVisibility(View.VISIBLE);
        // Setting a null listener removes any listener left on the view's animator by an earlier
        // animation.
        animate().setDuration(400).alpha(1).translationY(0).setListener(null).start();
    }
}
