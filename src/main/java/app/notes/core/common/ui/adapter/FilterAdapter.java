/*
 * Shows each name of a list as a padded, centred TextView in a RecyclerView. The name at
 * selectedPosition gets green text on a faint dark background, the others white text on a
 * transparent one. setSelectedPosition only stores the index, so the caller must have the rows
 * rebound (e.g. with notifyDataSetChanged) before the new selection appears.
 */
package app.notes.core.common.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The row of filter names under the picture editor; the selected filter's name is highlighted.
 * Clicks are heard by the list's item touch listener, which sets the selection.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    public final Context context;
    public final List<String> names;
    /**
     * It starts at 0, so the first name is highlighted until another is set; an index outside the
     * list highlights none.
     */
    public int selectedPosition;

    public FilterAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        // 12dp converted to pixels, e.g. 24px at density 2; the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        name.setPadding(padding, padding, padding, padding);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Each item's width wraps its text and its height fills the list.
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(names.get(position));
        boolean selected = position == selectedPosition;
        holder.name.setTextColor(selected ? Color.parseColor("#33C710") : Color.WHITE);
        // #33000000 is black at alpha 0x33, which is 51 of 255 or 20%.
        holder.name.setBackgroundColor(selected ? Color.parseColor("#33000000") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(@NonNull TextView itemView) {
            super(itemView);
            // The item view itself is the TextView, so binding needs no findViewById.
            name = itemView;
        }
    }
}
