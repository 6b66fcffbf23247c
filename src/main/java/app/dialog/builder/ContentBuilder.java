/*
 * Stacks ViewBuilder cells in a vertical column through VerticalLayout.addToColumn. addCell
 * returns this so calls chain, and getView returns the parent's LinearLayout.
 */
package app.dialog.builder;

import android.content.Context;
import android.widget.LinearLayout;

import app.ui.layout.VerticalLayout;
import app.ui.layout.ViewBuilder;

public class ContentBuilder extends VerticalLayout {
    public ContentBuilder(Context context) {
        super(context);
    }

    @Override
    public LinearLayout getView() {
        return super.getView();
    }

    public ContentBuilder addCell(ViewBuilder cell) {
        super.addToColumn(cell);
        return this;
    }
}
