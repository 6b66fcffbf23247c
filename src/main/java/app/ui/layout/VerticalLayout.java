/*
 * Wraps a vertical LinearLayout that fills its parent's width and wraps its height; addToColumn
 * appends a child builder's view and records the builder, stacking children top to bottom in call
 * order.
 */
package app.ui.layout;

import android.content.Context;
import android.widget.LinearLayout;

public class VerticalLayout extends ViewBuilder
{
	public VerticalLayout(Context context)
	{
		super(context);
		var layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
		layout.setOrientation(LinearLayout.VERTICAL);
		super.setView(layout);
	}

	public VerticalLayout addToColumn(ViewBuilder builder)
	{
		getView().addView(builder.getView());
		super.addChild(builder);
		return this;
	}

	@Override
	public LinearLayout getView()
	{
		return(LinearLayout)super.getView();
	}
}
