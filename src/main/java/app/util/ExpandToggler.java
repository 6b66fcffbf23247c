package app.util;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;

import expandable.ExpandCollapseListener;

/**
 * Expands and collapses the groups of an {@link ExpandStateTree} and
 * notifies a listener of the affected item ranges.
 */

public class ExpandToggler {

    public ExpandStateTree state;
    public ExpandCollapseListener listener;

    public ExpandToggler(ExpandStateTree state, ExpandCollapseListener listener) {
        this.state = state;
        this.listener = listener;
    }

    /**
     * If the specified ExpandableGroup is expanded, it will be collapsed. If it is currently
     * collapsed, this method has no effect.
     *
     * @param group the ExpandableGroup to collapse
     */
    public void toggleGroup(ExpandableGroup group) {
        int groupIndex = state.indexOfGroup(group);
        // The expanded flag is selected by the state's index, not by groupIndex.
        ExpandableItemState groupState = state.getItemState(groupIndex);
        if (state.expanded[groupState.index]) {
            collapseItem(groupState);
        }
    }


    /**
     * Marks the group as collapsed and notifies the listener, if any.
     *
     * @param groupState The {@link ExpandableItemState} of the group to collapse
     */
    public final void collapseItem(ExpandableItemState groupState) {
        // This is set before the listener runs, so a listener that reads the state sees the new
        // value.
        state.expanded[groupState.index] = false;

        if (listener != null) {
            // Children occupy the rows right after the group row. For example, a group at flat
            // position 4 with 3 items reports rows 5 to 7.
            int flatPosition = state.getFlatPosition(groupState);
            listener.onGroupCollapsed(flatPosition + 1, state.groups.get(groupState.index).getItemCount());
        }
    }

    /**
     * Expands the specified ExpandableGroup and notifies the listener, if any.
     * <p>
     * If the ExpandableGroup specified is already expanded, this method
     * has no effect.
     *
     * @param group The ExpandableGroup to expand
     */
    public void expandGroup(ExpandableGroup group) {
        int groupIndex = state.indexOfGroup(group);
        ExpandableItemState groupState = state.getItemState(groupIndex);
        if (!state.expanded[groupState.index]) {
            expandItem(groupState);
        }
    }

    /**
     * Marks the group as expanded and notifies the listener, if any.
     *
     * @param groupState The {@link ExpandableItemState} of the group to expand
     */

    public final void expandItem(ExpandableItemState groupState) {

        // This is set before the listener runs, so a listener that reads the state sees the new
        // value.
        state.expanded[groupState.index] = true;

        if (listener != null) {
            int flatPosition = state.getFlatPosition(groupState);
            // Reports the same range that collapseItem would remove.
            listener.onGroupExpanded(flatPosition + 1, state.groups.get(groupState.index).getItemCount());
        }
    }

    /**
     * Whether or not a given {@link ExpandableGroup} is expanded.
     *
     * @param group the group to check
     * @return {@code true} if {@code group} is expanded {@code false} otherwise.
     */
    public boolean isGroupExpanded(ExpandableGroup group) {
        // The group must be in state.groups. Otherwise indexOf returns -1 and the array read
        // throws ArrayIndexOutOfBoundsException.
        int groupIndex = state.groups.indexOf(group);
        return state.expanded[groupIndex];
    }

    /**
     * Toggles the expand/collapse state of the item at position {@code position}.
     * <p>
     * If the ExpandableGroup is currently expanded, it will be collapsed. If it is
     * collapsed it will be expanded.
     *
     * @param position the position in the flat list to toggle
     * @return whether the group was expanded before the toggle
     */
    public boolean togglePosition(int position) {
        ExpandableItemState itemState = state.getItemState(position);
        // Read before the change, so the return value reports the state before the toggle.
        boolean wasExpanded = state.expanded[itemState.index];
        if (wasExpanded) {
            collapseItem(itemState);
        } else {
            expandItem(itemState);
        }
        return wasExpanded;
    }


}
