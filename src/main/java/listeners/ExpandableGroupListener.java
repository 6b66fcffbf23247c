package listeners;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;

/**
 * Told when a group of an expandable list was expanded or collapsed.
 */
public interface ExpandableGroupListener {

    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);
}
