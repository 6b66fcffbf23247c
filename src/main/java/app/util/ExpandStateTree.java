package app.util;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;

import java.util.List;

/**
 * The groups of an expandable list and which of them are expanded, with the mapping between
 * flat row positions (one row per group, then one per child of an expanded group) and
 * group/child indices.
 */
public class ExpandStateTree {

    public List<? extends ExpandableGroup> groups;
    public boolean[] expanded;

    public ExpandStateTree(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += rowsOf(i);
        }
        return count;
    }

    private int rowsOf(int groupIndex) {
        return expanded[groupIndex] ? groups.get(groupIndex).getItemCount() + 1 : 1;
    }

    /**
     * The group and child index of a flat row position.
     */
    public ExpandableItemState getUnflattenedPosition(int flatPosition) {
        int remaining = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            int rows = rowsOf(i);
            if (remaining == 0) {
                return new ExpandableItemState(ExpandableItemState.GROUP, i, -1);
            }
            if (remaining < rows) {
                return new ExpandableItemState(ExpandableItemState.CHILD, i, remaining - 1);
            }
            remaining -= rows;
        }
        throw new IndexOutOfBoundsException("Unknown flat position " + flatPosition);
    }

    public ExpandableItemState getItemState(int flatPosition) {
        return getUnflattenedPosition(flatPosition);
    }

    /**
     * The flat row position of a group row or child row.
     */
    public int getFlatPosition(ExpandableItemState state) {
        int position = 0;
        for (int i = 0; i < state.index; i++) {
            position += rowsOf(i);
        }
        return state.type == ExpandableItemState.CHILD ? position + state.childIndex + 1 : position;
    }

    /**
     * The flat row position of the group's own row.
     */
    public int indexOfGroup(ExpandableGroup group) {
        int groupIndex = groups.indexOf(group);
        return getFlatPosition(new ExpandableItemState(ExpandableItemState.GROUP, groupIndex, -1));
    }

    public ExpandableGroup getExpandableGroup(ExpandableItemState state) {
        return groups.get(state.index);
    }
}
