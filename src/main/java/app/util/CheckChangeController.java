package app.util;

import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;

import listeners.OnChildrenCheckStateChangedListener;

/**
 * Applies a child's check change to its CheckedExpandableGroup and reports the group's child
 * rows as changed, since a single-check group may have cleared its other children.
 */
public class CheckChangeController {

    public final ExpandStateTree expandableList;
    public final OnChildrenCheckStateChangedListener listener;

    public CheckChangeController(ExpandStateTree expandableList, OnChildrenCheckStateChangedListener listener) {
        this.expandableList = expandableList;
        this.listener = listener;
    }

    public void onChildCheckChanged(boolean checked, ExpandableItemState state) {
        CheckedExpandableGroup group = (CheckedExpandableGroup) expandableList.getExpandableGroup(state);
        group.onChildClicked(state.childIndex, checked);
        if (listener != null) {
            int groupRow = expandableList.getFlatPosition(
                    new ExpandableItemState(ExpandableItemState.GROUP, state.index, -1));
            listener.onChildrenCheckStateChanged(groupRow + 1, group.getItemCount());
        }
    }

    public boolean isChildChecked(ExpandableItemState state) {
        CheckedExpandableGroup group = (CheckedExpandableGroup) expandableList.getExpandableGroup(state);
        return group.isChildChecked(state.childIndex);
    }
}
