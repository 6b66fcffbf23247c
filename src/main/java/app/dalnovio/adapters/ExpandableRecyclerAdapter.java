/*
 * Shows groups and their children as one flat RecyclerView list, turning each flat position into a
 * group row or a child row through an ExpandStateTree. Group view holders report clicks back to
 * this adapter. The adapter first tells an optional click listener, then asks the ExpandToggler to
 * flip the group. The toggler calls back onGroupExpanded or onGroupCollapsed, where the adapter
 * notifies the affected rows and an optional expand/collapse listener. The expanded flags can be
 * saved to a Bundle and restored from it.
 */
package app.dalnovio.adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;

import java.util.List;

import app.util.ExpandStateTree;
import app.util.ExpandToggler;
import app.util.ExpandableItemState;
import app.util.GroupItem;
import expandable.ExpandCollapseListener;
import listeners.ExpandableGroupListener;
import listeners.OnGroupClickListener;

/**
 * A RecyclerView adapter over groups that expand to show their children. A click on a group row
 * toggles it; the rows of its children are inserted or removed.
 */
public abstract class ExpandableRecyclerAdapter<GVH extends GroupItem, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ExpandCollapseListener, OnGroupClickListener {

    /**
     * Bundle key under which the per-group expanded flags are saved and then looked up again on
     * restore.
     */
    private static final String EXPAND_STATE_MAP = "expandable_recyclerview_adapter_expand_state_map";

    /**
     * Maps flat rows to groups and children and holds the group list and expanded flags; the
     * toggler works on this same object.
     */
    public ExpandStateTree expandableList;
    /**
     * Flips groups in expandableList and reports each change back through this adapter's
     * onGroupExpanded and onGroupCollapsed, as this adapter is passed to it in the constructor.
     */
    public ExpandToggler toggler;
    public OnGroupClickListener groupClickListener;
    public ExpandableGroupListener expandCollapseListener;

    /**
     * The toggler gets the same state tree and this adapter, so one set of expanded flags serves
     * both.
     */
    public ExpandableRecyclerAdapter(List<? extends ExpandableGroup> groups) {
        expandableList = new ExpandStateTree(groups);
        toggler = new ExpandToggler(expandableList, this);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    /**
     * Group holders get this adapter as their click listener, so a row click reaches onGroupClick;
     * every other view type is built as a child row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ExpandableItemState.GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The flat position is resolved first, so the owning group is known for child rows as well
        // as group rows.
        ExpandableItemState state = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(state);
        if (state.type == ExpandableItemState.GROUP) {
            // The cast holds because getItemViewType reads the type from the same state, and
            // onCreateViewHolder built a group holder for that type.
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            // The expanded look is set on every bind, since a recycled holder may still show
            // another group's state.
            if (isGroupExpanded(group)) {
                groupHolder.expand();
            } else {
                groupHolder.collapse();
            }
        } else {
            // childIndex is the child's index within its group, not its flat position.
            onBindChildViewHolder((CVH) holder, position, group, state.childIndex);
        }
    }

    @Override
    public int getItemCount() {
        // Only the visible rows count, as the state tree reports them for the current expanded
        // flags.
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the state's own type, so group rows get ExpandableItemState.GROUP.
        return expandableList.getUnflattenedPosition(position).type;
    }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        // positionStart is the first child row, so the group's own row is the one above it. For a
        // group at row 3 with 2 children the call is (4, 2): row 3 is changed, and rows 4 and 5
        // are inserted.
        int groupRow = positionStart - 1;
        notifyItemChanged(groupRow);
        // A group without children still has its row refreshed, but no empty insert is sent.
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
        if (expandCollapseListener != null) {
            // The group is looked up through its own row after the change.
            expandCollapseListener.onGroupExpanded(
                    expandableList.getExpandableGroup(expandableList.getUnflattenedPosition(groupRow)));
        }
    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {
        // Mirrors onGroupExpanded: the group row above positionStart is refreshed and the child
        // rows below it are removed.
        int groupRow = positionStart - 1;
        notifyItemChanged(groupRow);
        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
        if (expandCollapseListener != null) {
            expandCollapseListener.onGroupCollapsed(
                    expandableList.getExpandableGroup(expandableList.getUnflattenedPosition(groupRow)));
        }
    }

    /**
     * A group row was clicked: the click listener hears of it, then the group is toggled.
     */
    @Override
    public boolean onGroupClick(int flatPosition) {
        // The outside listener hears of the click before the toggle, while the group is still in
        // its old state.
        if (groupClickListener != null) {
            groupClickListener.onGroupClick(flatPosition);
        }
        // The toggler's result goes back to the holder that reported the click.
        return toggler.togglePosition(flatPosition);
    }

    /**
     * Toggles by flat row without telling groupClickListener.
     */
    public boolean toggleGroup(int flatPosition) {
        return toggler.togglePosition(flatPosition);
    }

    public void expandGroup(ExpandableGroup group) {
        toggler.expandGroup(group);
    }

    public void collapseGroup(ExpandableGroup group) {
        toggler.toggleGroup(group);
    }

    /**
     * Collapses every expanded group but the given one.
     */
    public void collapseOtherGroups(ExpandableGroup group) {
        // Groups are compared by reference, so an equal but distinct object still counts as
        // another group; each collapse notifies its own rows.
        for (ExpandableGroup other : expandableList.groups) {
            if (other != group && isGroupExpanded(other)) {
                collapseGroup(other);
            }
        }
    }

    /**
     * Read from the toggler, which uses the shared state tree.
     */
    public boolean isGroupExpanded(ExpandableGroup group) {
        return toggler.isGroupExpanded(group);
    }

    public List<? extends ExpandableGroup> getGroups() {
        return expandableList.groups;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public void setOnGroupExpandCollapseListener(ExpandableGroupListener listener) {
        expandCollapseListener = listener;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the expanded flags are saved, one per group in group order.
        savedInstanceState.putBooleanArray(EXPAND_STATE_MAP, expandableList.expanded);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Without a Bundle or without the saved key, nothing is restored and the groups keep their
        // current state.
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXPAND_STATE_MAP)) {
            return;
        }
        boolean[] expanded = savedInstanceState.getBooleanArray(EXPAND_STATE_MAP);
        // An array of another length was saved for a different group list and is ignored: with 4
        // groups, only a 4-element array is taken.
        if (expanded != null && expanded.length == expandableList.groups.size()) {
            expandableList.expanded = expanded;
            // Any number of rows may move when all flags change at once, so the whole list is
            // redrawn.
            notifyDataSetChanged();
        }
    }
}
