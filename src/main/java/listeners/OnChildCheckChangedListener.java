package listeners;

import android.view.View;

/**
 * Told by a child row that its check state was changed by a click.
 */
public interface OnChildCheckChangedListener {

    void onChildCheckChanged(View view, boolean checked, int flatPosition);
}
