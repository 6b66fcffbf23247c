/*
 * Shows one group row of the filter drawer: the group's title and, for a LakeFilter group, its
 * icon resource. Any other group gets its icon cleared. bind only delegates to setGroupTitle, and
 * setTextStyle only to setTitleStyle, which resolves the colour resource through the row's context
 * and sets the size in sp.
 */
package viewholders;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;
import com.evvavia.android.shorealnotes.models.entity.LakeFilter;
import com.evvavia.dalnovio.R;

import app.util.GroupItem;

/**
 * A group row of the filter drawer: the group's icon (for a LakeFilter) and title.
 */
public class GroupViewHolder extends GroupItem {

    public final TextView title;
    public final ImageView icon;

    public GroupViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.filter_group_title);
        icon = itemView.findViewById(R.id.filter_group_icon);
    }

    public void setGroupTitle(ExpandableGroup group) {
        title.setText(group.getTitle());
        if (group instanceof LakeFilter) {
            icon.setImageResource(((LakeFilter) group).getIconResId());
        } else {
            // Without this, binding a non-LakeFilter group after a LakeFilter one on the same
            // holder would keep the earlier icon.
            icon.setImageDrawable(null);
        }
    }

    public void bind(ExpandableGroup group) {
        setGroupTitle(group);
    }

    /**
     * Colour resource and size in sp of the title.
     */
    public void setTitleStyle(int colorRes, int textSizeSp) {
        title.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void setTextStyle(int colorRes, int textSizeSp) {
        setTitleStyle(colorRes, textSizeSp);
    }
}
