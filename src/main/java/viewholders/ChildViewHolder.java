package viewholders;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvavia.dalnovio.R;

/**
 * A child row of the filter drawer: one title.
 */
public class ChildViewHolder extends ExpandableViewHolder {

    public final TextView title;

    public ChildViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.filter_child_title);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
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
