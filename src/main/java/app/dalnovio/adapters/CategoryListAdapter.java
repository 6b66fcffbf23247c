/*
 * Presents categories as an expandable list with exactly one group whose children are all the
 * categories. getChildView renders each category's name, its label icon tinted with the category
 * color, and its count. A title is bolded and colored when isCategorySelected matches the
 * category's id. That check uses the key given to the constructor or, when it is null, the
 * "navigation" shared preference. getGroupView draws the single header and tints it white and blue
 * while expanded.
 */
package app.dalnovio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.ui.MainActivity;
import com.evvavia.dalnovio.R;

import java.util.List;

import androidx.core.content.ContextCompat;

public class CategoryListAdapter extends BaseExpandableListAdapter {
    public final LayoutInflater inflater;
    public final Activity activity;
    public final int childLayoutId;
    public final List<Category> categories;
    /**
     * When null, isCategorySelected uses the stored "navigation" preference instead.
     */
    public final String selectedKey;

    public CategoryListAdapter(Activity activity, List<Category> categories, String selectedKey) {
        this.activity = activity;
        this.childLayoutId = R.layout.adapter_category_item;
        this.selectedKey = selectedKey;
        this.categories = categories;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupId, int childId) {
        // groupId is ignored: with a single group, childId indexes straight into categories.
        return categories.get(childId);
    }

    @Override
    public long getChildId(int groupId, int childPosition) {
        return childPosition;
    }

    /**
     * Check if the category is selected
     *
     * @param position of the category
     * @return true if selected
     */
    public final boolean isCategorySelected(int position) {
        // Read on every call. Its first entry is the default when no "navigation" preference is
        // stored.
        String[] navigationEntriesValues = activity.getResources().getStringArray(
                R.array.navigation_values);
        String currentKey = null;
        if (MainActivity.class.isAssignableFrom(activity.getClass())) {
            currentKey = ((MainActivity) activity).getCurrentCategoryKey();
        }
        // A non-null selectedKey is used as is. When it is null, the preference read below
        // replaces this value.
        String selected = selectedKey != null ? selectedKey : currentKey;
        // If selectedKey has not been passed as argument then switch by set category
        // 如果没有指定分类key，将取出SP中的分类key作为选中的key
        if (selectedKey == null) {
            SharedPreferences prefs = activity.getSharedPreferences(
                    "com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
            selected = prefs.getString("navigation", navigationEntriesValues[0]);
        }
        // Compares as strings, so a category with id 42 is selected when the key is "42".
        return selected.equals(String.valueOf(categories.get(position).getId()));
    }

    @Override
    public View getChildView(int groupId, final int childId, boolean isLastChild, View convertView, ViewGroup parent) {
        // 获取到当前位置的Category对象
        Category category = categories.get(childId);
        CategoryViewHolder viewHolder;
        // A recycled view carries its holder in the tag, so inflation and lookups happen only for
        // new views.
        if (convertView == null) {
            convertView = inflater.inflate(childLayoutId, parent, false);
            viewHolder = new CategoryViewHolder(convertView);
            viewHolder.icon = convertView.findViewById(com.huawei.hms.pay.R.id.icon);
            viewHolder.title = convertView.findViewById(com.huawei.hms.pay.R.id.title);
            viewHolder.countText = convertView.findViewById(R.id.count_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(category.getName());
        // parseInt expects the color as a decimal int string. A missing color falls back to the
        // card title color, and a non-numeric value throws NumberFormatException.
        if (isCategorySelected(childId)) {
            viewHolder.title.setTypeface(null, Typeface.BOLD);
            viewHolder.title.setTextColor(category.getColor() != null && category.getColor().length() > 0
                    ? Integer.parseInt(category.getColor())
                    : activity.getResources().getColor(R.color.card_title));
        } else {
            viewHolder.title.setTypeface(null, Typeface.NORMAL);
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.card_title));
        }

        // With no color, the icon is reset to the untinted label, so a recycled view does not keep
        // the previous child's icon.
        if (category.getColor() != null && category.getColor().length() > 0) {
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_label_black);
            // LightingColorFilter multiplies each channel by the first color and adds the second.
            // Multiplying by black zeroes the icon's own color, which leaves exactly the category
            // color with the icon's alpha kept. mutate keeps this tint from reaching other users
            // of the same drawable.
            LightingColorFilter grieve = new LightingColorFilter
                    (Color.parseColor("#000000"), Integer.parseInt(category.getColor())); // 除去原色的颜色，即黑色
            drawable.mutate().setColorFilter(grieve);
            viewHolder.icon.setImageDrawable(drawable);
            viewHolder.icon.setPadding(4, 4, 4, 4);
        } else {
            viewHolder.icon.setImageResource(R.drawable.ic_label_black);
        }
        // The count is always shown, including a count of 0.
        viewHolder.countText.setText(String.valueOf(category.getCount()));
        viewHolder.countText.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupId) {
        // Every child of the single group is a category, so groupId does not matter.
        return categories.size();
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // All combined ids are 0 and hasStableIds is false, so the list cannot tell rows apart by
        // id.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    @Override
    public Object getGroup(int groupId) {
        // Only group 0 is requested, which returns the first category; this throws when the list
        // is empty.
        return categories.get(groupId);
    }

    @Override
    public int getGroupCount() {
        // There is always exactly one group, which holds all categories.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupId, final boolean isExpanded, View
            convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent and reused afterwards. The child views are looked up on
            // every call rather than through a holder.
            convertView = View.inflate(activity, R.layout.adapter_group_item, null);
        }
        TextView textView = convertView.findViewById(R.id.group_textView);
        ImageView icon = convertView.findViewById(R.id.icon);

        // 获取Drawable资源
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_label_black);
        // 定义LightingColorFilter
        // 创建一个灯光效果，参数colorAdd就是你要加上的颜色
        LightingColorFilter grieve = new LightingColorFilter
                (Color.parseColor("#000000"), Color.parseColor("#000000")); // 除去原色的颜色，即黑色
        // 应用于图标
        // 创建颜色过滤器并设置颜色
        drawable.mutate().setColorFilter(grieve);
        // 将着色后的图标应用于ImageView
        icon.setImageDrawable(drawable);
        icon.setPadding(4, 4, 4, 4);

        if (isExpanded) {
            // When expanded, the text turns white and the icon is tinted 0x0099FF.
            textView.setTextColor(ContextCompat.getColor(activity, R.color.md_white_1000));
            // 创建一个灯光效果，参数colorAdd就是你要加上的颜色
            LightingColorFilter colorFilter2 = new LightingColorFilter
                    (Color.parseColor("#000000"), Color.parseColor("#0099FF")); // 除去原色的颜色，即蓝色

            // 应用于图标
// 创建颜色过滤器并设置颜色
            drawable.mutate().setColorFilter(colorFilter2);

// 将着色后的图标应用于ImageView
            icon.setImageDrawable(drawable);

        } else {
            // When collapsed, the header uses black serif text.
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(Typeface.SERIF, Typeface.NORMAL);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupId, int childId) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Reports the adapter as non-empty even with no categories.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver arg0) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {
    }

    /**
     * A plain holder for the three child views, stored as the row's tag. It extends
     * RecyclerView.ViewHolder but is used only by this list adapter.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView countText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // 初始化视图组件
            icon = itemView.findViewById(com.huawei.hms.pay.R.id.icon);
            title = itemView.findViewById(com.huawei.hms.pay.R.id.title);
            countText = itemView.findViewById(R.id.count_text);
        }

    }
}
