/*
 * Binds a two-level expandable menu of LakeFilter groups and SecondaryMenu children through the
 * CheckableGroupAdapter base. One group row and one child row are highlighted. The caller sets the
 * selected group position and child index through the setters, and binding compares them with each
 * row, giving matching rows a larger text size. The setters do not refresh any views, so a new
 * selection appears only on the next bind.
 */
package app.dalnovio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;
import com.evvavia.android.shorealnotes.models.entity.LakeFilter;
import com.evvavia.android.shorealnotes.models.entity.SecondaryMenu;
import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;

import java.util.List;

import viewholders.ChildViewHolder;
import viewholders.GroupViewHolder;

public class SecondaryMenuAdapter extends CheckableGroupAdapter<GroupViewHolder, ChildViewHolder> {
    /**
     * -1 matches no row, so nothing is highlighted until a setter is called.
     */
    public int selectedChild = -1;
    public int selectedGroup = -1;

    public SecondaryMenuAdapter(List<LakeFilter> groups) {
        super(groups);
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public void setSelectedChild(int selectedChild) {
        this.selectedChild = selectedChild;
    }

    @Override
    public void bindChildViewHolder(ChildViewHolder holder, int flatPosition, CheckedExpandableGroup group,
                                    int childIndex) {
        // The cast assumes every child in a group is a SecondaryMenu; any other type throws
        // ClassCastException.
        holder.setTitle(((SecondaryMenu) group.getItems().get(childIndex)).getName());

        // Only the selected child of the group it was clicked in gets the larger style.
        if (childIndex == selectedChild && group == selectedChildGroup) {
            // The matching child uses size 18 and every other child uses size 16, each with its
            // own color resource.
            holder.setTextStyle(2131101212, 18);
        } else {
            holder.setTextStyle(2131101064, 16);
        }
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition,
                                    ExpandableGroup group) {
        holder.bind(group);
        // The stored value is compared with the flat position passed in, not with a group index; a
        // match gets size 19 and other groups get 18, with the same color in both cases.
        if (flatPosition == selectedGroup) {
            holder.setTextStyle(2131099852, 19);
        } else {
            holder.setTextStyle(2131099852, 18);
        }
    }

    @Override
    public ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2131493174, parent, false);
        return new ChildViewHolder(v);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2131493175, parent, false);
        return new GroupViewHolder(v);
    }
}
