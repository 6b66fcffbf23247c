/*
 * Renders a navigation list in which each row takes its title and icons from a NavigationItem, and
 * one row is styled as selected. To find that row, the current navigation key is read from the
 * hosting MainActivity when there is one, with a stored preference as fallback. The key is mapped
 * to an index in one string array, and the title at that same index in a second array is compared
 * with the item's title. Selected rows get the selected icon, bold text and their own tints; all
 * other rows get the normal icon and tints.
 */
package app.dalnovio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.pay.R;
import com.evvavia.android.shorealnotes.models.ui.MainActivity;

import java.util.Arrays;
import java.util.List;

import navigation.NavigationItem;

public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.MenuViewHolder> {

    public final Activity activity;
    /**
     * Held by reference; item ids are plain positions.
     */
    public final List<NavigationItem> items;
    public final LayoutInflater inflater;

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public MenuViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.title = (TextView) view.findViewById(R.id.title);
        }
    }

    public NavigationMenuAdapter(Activity activity, List<NavigationItem> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Returns the item at the specified position
    public Object getItem(int position) {
        return items.get(position);
    }

    // Whether the item's title matches the navigation entry currently chosen
    public final boolean isSelected(int position) {
        // The key array read here and the title array read below are parallel: a key found at
        // index i is matched against the title at index i.
        String[] show = activity.getResources().getStringArray(2130903071);
        String navPreference = null;
        // isAssignableFrom holds for MainActivity and its subclasses, so the cast below cannot
        // fail.
        if(MainActivity.class.isAssignableFrom(activity.getClass())) {
            navPreference = ((MainActivity) activity).getNavigation();
        }
        // The fallback runs both when the activity is not a MainActivity and when getNavigation
        // returns null; a missing preference defaults to the first key, so with nothing stored the
        // first title counts as selected.
        if (navPreference == null) {
            navPreference = activity.getSharedPreferences(
                            "com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE)
                    .getString("navigation", show[0]);
        }
        int index = Arrays.asList(show).indexOf(navPreference);

        // A key not found in the array gives -1, and then no row is selected.
        if (index != -1) {
            return activity.getResources().getStringArray(2130903070)[index]
                    .equals(items.get(position).getTitle());
        }

        return false;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // The item's own getPosition value is passed, not the adapter position, and isSelected
        // uses it as an index into items, so it must be a valid index.
        if(isSelected(items.get(position).getPosition())) {

            holder.icon.setImageResource(items.get(position).getSelectedIcon());
            holder.title.setTypeface(null, Typeface.BOLD);
            // getColor with a null theme resolves the color without any theme attributes.
            int selectedIcon = activity.getResources().getColor(2131101041, null);
            int selectedBackground = activity.getResources().getColor(2131101038, null);
            holder.title.setTextColor(selectedIcon);
            // mutate gives this drawable its own state, so the tint does not reach other users of
            // the same cached resource; SRC_IN keeps the icon's shape and replaces its colors with
            // the filter color.
            holder.icon.getDrawable().mutate().setColorFilter(
                    selectedBackground,
                    PorterDuff.Mode.SRC_IN
            );
        } else {
            // Both branches set the icon, typeface and colors, because a recycled holder keeps
            // whatever the previous bind left on it.
            holder.icon.setImageResource(items.get(position).getIcon());
            holder.title.setTypeface(null, Typeface.NORMAL);
            int selectedIcon = activity.getResources().getColor(2131101039, null);
            holder.title.setTextColor(activity.getResources().getColor(2131099984, null));
            holder.icon.getDrawable().mutate().setColorFilter(
                    selectedIcon,
                    PorterDuff.Mode.SRC_IN
            );
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(this.activity).inflate(2131493074, viewGroup, false);
        return new MenuViewHolder(v);
    }
}
