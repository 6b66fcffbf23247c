/*
 * Wraps a horizontal LinearLayout that fills its parent's width and wraps its height; addToRow
 * appends a child builder's view and records the builder as a child.
 */
package app.ui.layout;

import android.content.Context;
import android.widget.LinearLayout;

public class HorizontalLayout extends ViewBuilder
{
	public HorizontalLayout(Context context)
	{
		super(context);
		var layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT,
			0.0f));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		super.setView(layout);
	}

	public HorizontalLayout addToRow(ViewBuilder builder)
	{
		getView().addView(builder.getView());
		// Throws IllegalStateException when the builder already belongs to another layout.
		super.addChild(builder);
		return this;
	}

	@Override
	public LinearLayout getView()
	{
		return (LinearLayout)super.getView();
	}
}
