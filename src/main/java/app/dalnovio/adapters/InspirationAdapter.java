/*
 * Shows inspiration entries as cards, each with its content text, a formatted update time, an
 * optional image loaded through Glide, and a color bar. The bar color cycles through five color
 * resources by position. The entry list is held by reference and edited in place by the add,
 * update and remove methods. Each of those methods changes the list and then sends a RecyclerView
 * notify call for the given position, so rebinding reads the changed data.
 */
package app.dalnovio.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.evvavia.android.shorealnotes.models.entity.CreekInspiration;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.compat.ContextResources;

public class InspirationAdapter extends RecyclerView.Adapter<InspirationAdapter.InspirationViewHolder> {

    public final Activity activity;
    public final LayoutInflater inflater;
    /**
     * Shared with the caller and read at bind time, so edits made outside this adapter need their
     * own notify call.
     */
    public List<CreekInspiration> inspirations;

    public static class InspirationViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView date;
        public final ImageView image;
        public final View colorBar;

        public InspirationViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(2131297007);
            this.date = (TextView) view.findViewById(2131297012);
            this.image = (ImageView) view.findViewById(2131297008);
            this.colorBar = (View) view.findViewById(2131297009);
        }
    }

    public InspirationAdapter(Activity activity, List<CreekInspiration> list) {
        this.activity = activity;
        this.inspirations = list;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return inspirations.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItem(int position, CreekInspiration item) {
        this.inspirations.add(item);
        notifyItemInserted(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItem(int position, CreekInspiration item) {
        // set replaces the entry without changing the list size; the position must lie between 0
        // and size-1 or IndexOutOfBoundsException is thrown.
        this.inspirations.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        // The entry is removed before the notify call, so when RecyclerView rebinds the shifted
        // rows it reads the already shortened list.
        this.inspirations.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public InspirationAdapter.InspirationViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(this.activity).inflate(2131493134, parent, false);
        InspirationViewHolder holder = new InspirationViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(InspirationViewHolder holder, int position) {
        holder.title.setText(inspirations.get(position).getContent());
        // The update time is treated as epoch milliseconds and formatted with a pattern string
        // taken from resources.
        holder.date.setText(TimeUtils.millis2String(inspirations.get(position).getUpdateTime(), this.activity.getString(2131886898)));
        // Rows are recycled, so visibility is set in both branches; otherwise a card without a
        // path could keep a previous row's image. GONE also collapses the image's space.
        if (!TextUtils.isEmpty(inspirations.get(position).getImagePath())) {
            // skipMemoryCache(true) makes every bind load from Glide's disk cache or the source
            // instead of memory, and AUTOMATIC lets Glide decide what to keep on disk.
            holder.image.setVisibility(View.VISIBLE);
            ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(inspirations.get(position).getImagePath())
                    .skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        int[] auditColor = {2131101223, 2131100062, 2131100098,
                2131101062, 2131101063};
        // Both branches pick the same index, because position % 5 equals position for 0 to 4; for
        // example, position 7 uses auditColor[2], the same color as position 2.
        if (position > 4) {
            holder.colorBar.setBackgroundColor(ContextResources.getColor(activity, auditColor[position % 5]));
        } else {
            holder.colorBar.setBackgroundColor(ContextResources.getColor(activity, auditColor[position]));
        }

    }
}
