package app.util;

/**
 * Where a row of an expandable list sits: the index of its group, and for a child row the index
 * of the child within that group (-1 for a group row).
 */
public class ExpandableItemState {

    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public final int type;
    public final int index;
    public final int childIndex;

    public ExpandableItemState(int type, int index, int childIndex) {
        this.type = type;
        this.index = index;
        this.childIndex = childIndex;
    }
}
