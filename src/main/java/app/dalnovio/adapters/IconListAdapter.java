/*
 * Lists strings as rows, each with a text label, an icon drawn from a fixed array of drawable
 * resources, and two badges. The badges' visibility depends only on the row position. Every row is
 * inflated from one layout, and item ids are simply row positions.
 */
package app.dalnovio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.random.RandomUtil;

import java.util.List;

import app.compat.ContextResources;

public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.IconViewHolder> {

    public final Activity activity;
    /**
     * The list is held by reference, so the caller's changes to it appear only after the matching
     * RecyclerView notify call.
     */
    public final List<String> items;
    public final LayoutInflater inflater;

    /**
     * Holds the four child views, looked up once per inflated row so binding does not search the
     * view tree again.
     */
    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final TextView firstBadge;
        public final TextView secondBadge;

        public IconViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(2131297384);
            this.label = (TextView) view.findViewById(2131297387);
            this.firstBadge = (TextView) view.findViewById(2131296951);
            this.secondBadge = (TextView) view.findViewById(2131297181);
        }
    }

    public IconListAdapter(Activity activity, List<String> list) {
        this.activity = activity;
        this.items = list;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        holder.label.setText(items.get(position));
        int[] imageView = new int[] {2131231503, 2131231503,
                2131231503};
        // A new index is drawn on every bind, so a recycled or rebound row chooses its icon again.
        holder.icon.setImageDrawable(ContextResources.getDrawable(this.activity, imageView[RandomUtil.nextInt(0, 3)]));
        // INVISIBLE keeps each badge's layout space, so rows keep the same shape whether badges
        // show or not. Positions 0 to 6 show the first badge, 14 and up show the second, and 7 to
        // 13 show neither; for example, position 13 shows no badge and position 14 shows the
        // second.
        holder.firstBadge.setVisibility(position < 7 ? View.VISIBLE : View.INVISIBLE);
        holder.secondBadge.setVisibility(position > 13 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public IconListAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(this.activity).inflate(2131493265, parent, false);
        return new IconListAdapter.IconViewHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
