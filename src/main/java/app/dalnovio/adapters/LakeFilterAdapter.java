/*
 * Binds a filter drawer's groups and their menu children. It highlights one group by flat position
 * and one child by index within its group. A child is highlighted only when its index matches
 * selectedChildIndex and its group is the one the base adapter recorded on the last child click.
 */
package app.dalnovio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;
import com.evvavia.android.shorealnotes.models.entity.LakeFilter;
import com.evvavia.android.shorealnotes.models.entity.SecondaryMenu;
import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;
import com.evvavia.dalnovio.R;

import java.util.List;

import viewholders.ChildViewHolder;
import viewholders.GroupViewHolder;

public class LakeFilterAdapter extends CheckableGroupAdapter<GroupViewHolder, ChildViewHolder> {
    /**
     * -1 means nothing is highlighted. The setters only assign, so callers must notify the adapter
     * before a change shows.
     */
    public int selectedGroupIndex = -1;
    public int selectedChildIndex = -1;

    public void setSelectedGroupIndex(int selectedGroupIndex) {
        this.selectedGroupIndex = selectedGroupIndex;
    }

    /**
     * The value is compared with childIndex within the group the child was clicked in.
     */
    public void setSelectedChildIndex(int childFlatPos) {
        // 选中的子项在分组内的索引
        this.selectedChildIndex = childFlatPos;
    }

    public LakeFilterAdapter(List<LakeFilter> groups) {
        super(groups);
    }

    @Override
    public ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lake_filter_child_item,
                parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void bindChildViewHolder(ChildViewHolder holder, int flatPosition, CheckedExpandableGroup group,
                                    int childIndex) {

        // Every child item must be a SecondaryMenu, or this cast throws ClassCastException.
        final SecondaryMenu menu = (SecondaryMenu) group.getItems().get(childIndex);
        holder.setTitle(menu.getTitle());

        // Highlight selected child 对于孩子，都只有被选中才会突出显示
        if (childIndex == selectedChildIndex && group == selectedChildGroup) {
            // Selected children use blue_800 at size 18; the others use the drawer color at 16.
            holder.setTitleStyle(R.color.blue_800, 18);
        } else {
            holder.setTitleStyle(R.color.filter_drawer_item_color, 16);
        }
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition,
                              ExpandableGroup group) {
        holder.setGroupTitle(group);
        // Highlight selected group
        if (flatPosition == selectedGroupIndex) {
            // The color is the same either way; only the size changes, 19 when selected versus 18.
            holder.setTitleStyle(R.color.txt_photo_mentions_color, 19);
        } else {
            holder.setTitleStyle(R.color.txt_photo_mentions_color, 18);
        }
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lake_filter_group_item,
                parent, false);
        return new GroupViewHolder(view);
    }
}
