/*
 * Builds a vertical column that starts with one SizedView wrapping a blank View, passed 0, 0 and
 * 1. Any cells added later through addCell follow it, and addCell returns this for chaining.
 */
package app.dialog.builder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.layout.SizedView;
import app.ui.layout.VerticalLayout;
import app.ui.layout.ViewBuilder;

public class SpaceBuilder extends VerticalLayout {

    public SpaceBuilder(Context context) {
        super(context);
        SizedView sizedView = new SizedView(context, new View(context), 0, 0, 1);
        addCell(sizedView);
    }

    @Override
    public LinearLayout getView() {
        return super.getView();
    }

    public SpaceBuilder addCell(ViewBuilder cell) {
        super.addToColumn(cell);
        return this;
    }
}
