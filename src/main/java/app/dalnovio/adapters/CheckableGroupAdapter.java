/*
 * Adds check state to the child rows of an expandable RecyclerView adapter. Each child holder
 * created here reports its check changes back to the adapter. The adapter maps the flat position
 * to a group and child index, records the clicked group, updates the CheckChangeController and
 * then calls the optional click listener. The controller reports changed ranges through
 * onChildrenCheckStateChanged, which refreshes those rows. The group list is saved to and restored
 * from a Bundle, and subclasses supply child holder creation and binding.
 */
package app.dalnovio.adapters;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;
import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;

import java.util.ArrayList;
import java.util.List;

import viewholders.ExpandableViewHolder;

import listeners.OnCheckChildClickListener;
import listeners.OnChildCheckChangedListener;
import listeners.OnChildrenCheckStateChangedListener;

import app.util.CheckChangeController;
import app.util.ExpandableItemState;
import app.util.GroupItem;

/**
 * A {@link ExpandableRecyclerAdapter} whose child items can be checked
 */
public abstract class CheckableGroupAdapter<GVH extends GroupItem, CCVH
        extends ExpandableViewHolder> extends ExpandableRecyclerAdapter<GVH, CCVH>
        implements OnChildCheckChangedListener, OnChildrenCheckStateChangedListener {

    public OnCheckChildClickListener groupListener;
    /**
     * Created in the constructor over the same expandableList the adapter binds, with this adapter
     * receiving its range changes.
     */
    public CheckChangeController checkController;
    /** The group of the child last clicked; null until a child is clicked. */
    public ExpandableGroup selectedChildGroup;

    public CheckableGroupAdapter(List<? extends CheckedExpandableGroup> groups) {
        super(groups);
        checkController = new CheckChangeController(expandableList, this);
    }

    public abstract CCVH createChildViewHolder(ViewGroup parent, int viewType);

    public abstract void bindChildViewHolder(CCVH holder, int flatPosition,
                                             CheckedExpandableGroup group,
                                             int childIndex);

    @Override
    public CCVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        CCVH ccvh = createChildViewHolder(parent, viewType);
        // Registers this adapter so the holder's check changes arrive in onChildCheckChanged.
        ccvh.setOnChildCheckedListener(this);
        return ccvh;
    }

    @Override
    public void onBindChildViewHolder(CCVH holder, int flatPosition,
                                 ExpandableGroup group, int childIndex) {

        ExpandableItemState state = expandableList.getUnflattenedPosition(flatPosition);
        // The check state is applied before the subclass binds, so subclass code can still adjust
        // the row afterwards.
        holder.bindCheckState(flatPosition, checkController.isChildChecked(state));
        bindChildViewHolder(holder, flatPosition, (CheckedExpandableGroup) group, childIndex);
    }

    public void setOnGroupClickListener(OnCheckChildClickListener onGroupClickListener) {
        groupListener = onGroupClickListener;
    }

    /**
     * Both setters write the same field, so the later call wins.
     */
    public void setChildClickListener(OnCheckChildClickListener listener) {
        setOnGroupClickListener(listener);
    }

    @Override
    public void onChildCheckChanged(View v, boolean expanded, int flatPosition) {
        ExpandableItemState state = expandableList.getUnflattenedPosition(flatPosition);
        // The clicked group and the controller are updated first, so the listener already sees
        // the new state.
        selectedChildGroup = expandableList.getExpandableGroup(state);
        checkController.onChildCheckChanged(expanded, state);

        if (groupListener != null) {
            // The boolean from the holder is passed through unchanged, together with the child's
            // index inside its group.
            groupListener.onCheckChildClick(v, expanded,
                    (CheckedExpandableGroup) expandableList.getExpandableGroup(state), state.childIndex);
        }
    }

    /**
     * 当复选框状态变化时会被回调到这里，刷新受影响的条目
     */
    @Override
    public void onChildrenCheckStateChanged(int positionStart, int itemCount) {
        // Only the reported range is refreshed, not the whole list.
        notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the checked state from [savedInstanceState]
        if (savedInstanceState != null
                && savedInstanceState.containsKey(SAVED_CHECKED_STATE_LIST_KEY)) {
            // The groups are replaced before super runs, so the base restore works on the restored
            // groups. Without the key neither step happens, including the base restore.
            expandableList.groups = savedInstanceState.getParcelableArrayList(SAVED_CHECKED_STATE_LIST_KEY);
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    private static final String SAVED_CHECKED_STATE_LIST_KEY = "child_check_controller_checked_state_map";

    /**
     * Saves the current checked state into the given bundle
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Copied into a new ArrayList because Bundle.putParcelableArrayList accepts only an
        // ArrayList.
        savedInstanceState.putParcelableArrayList(SAVED_CHECKED_STATE_LIST_KEY,
                new ArrayList<>(expandableList.groups));
        super.onSaveInstanceState(savedInstanceState);
    }
}
