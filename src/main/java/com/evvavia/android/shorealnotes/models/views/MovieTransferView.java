/*
 * A horizontal strip of image-and-label items whose single selected item is drawn in larger yellow
 * text. Once the view's XML has inflated, it wires a RecyclerView to an inline adapter that reads
 * from the view's own item list. A tap moves the selection, reports the tapped item to the
 * registered callback and then redraws every row. The list can be filled before or after
 * inflation; rows appear once the adapter exists.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.HorizontalSpaceDecoration;

import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.utils.TransferItem;

public class MovieTransferView extends FrameLayout {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * Holds a private copy of the caller's list; setItemList replaces its contents rather than the
     * list object, so the adapter keeps reading the same instance.
     */
    public List<TransferItem> items = new ArrayList<>();
    public TransferCallback callback;

    public interface TransferCallback {
        void onItemSelected(TransferItem transferItem);
    }

    /**
     * Position of the highlighted row, 0 by default; setItemList does not reset it, so it can
     * point past the end of a shorter list.
     */
    public int selectedIndex = 0;

    public MovieTransferView(@NonNull Context context) {
        super(context);
    }

    public MovieTransferView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieTransferView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts 60 pixels lower and fully transparent, then slides up and fades in over 400 ms;
     * clearing the listener drops any one left on the view's shared animator.
     */
    public void animateIn() {
        setTranslationY(60);
        setAlpha(0);
        setVisibility(View.VISIBLE);
        animate().setDuration(400).alpha(1).translationY(0).setListener(null).start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain a child with this id, or the adapter and layout-manager
        // calls below fail on null.
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                AppCompatImageView imageView = holder.itemView.findViewById(R.id.item_transfer_image);
                TextView textView = holder.itemView.findViewById(R.id.item_transfer_text);
                ImageView selectBorder = holder.itemView.findViewById(R.id.item_transfer_border);

                TransferItem transferItem = items.get(position);
                // Text size is in scaled pixels, so the selected row is 19sp in yellow and the
                // others are 18sp in white.
                textView.setTextColor(selectedIndex == position ? Color.YELLOW : Color.WHITE);
                textView.setTextSize(selectedIndex == position ? 19f : 18f);
                imageView.setImageResource(transferItem.imageRes);
                textView.setText(transferItem.text);

                // The listener captures the position from bind time; full notifyDataSetChanged
                // rebinds every row so the old highlight is cleared and the new one drawn.
                holder.itemView.setOnClickListener(v -> {
                    selectedIndex = position;
                    if (callback != null) {
                        callback.onItemSelected(transferItem);
                    }
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalSpaceDecoration(30));
    }

    public void setItemList(List<TransferItem> itemList) {
        // A null list leaves the current items untouched; an empty list clears the strip.
        if (itemList == null) return;
        items.clear();
        items.addAll(itemList);
        // Before onFinishInflate the adapter is null, so the items are only stored and are shown
        // when the adapter is attached.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTransferCallback(TransferCallback transferCallback) {
        callback = transferCallback;
    }
}
