package app.dialog.header;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A one-pixel light grey line between parts of a dialog: orientation 0 is horizontal, any other
 * value vertical.
 */
public final class DividerView extends View {
    public DividerView(Context context, int orientation) {
        super(context);
        setBackgroundColor(0xFFD8D8D8);
        if (orientation == 0) {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        } else {
            setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
