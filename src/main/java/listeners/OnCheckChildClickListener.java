package listeners;

import android.view.View;

import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;

/**
 * Told that a child of a checkable group was clicked, with its new check state.
 */
public interface OnCheckChildClickListener {

    void onCheckChildClick(View view, boolean checked, CheckedExpandableGroup group, int childIndex);
}
