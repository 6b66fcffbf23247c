/*
 * Builds a divider one pixel high that fills the parent's width; setColor paints it through the
 * base class background setter.
 */
package app.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class DividerBuilder extends ViewBuilder
{
	public DividerBuilder(Context context)
	{
		super(context);
		var view = new View(context);
		var layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setPadding(0, 5, 0, 5);
		view.setLayoutParams(layoutParams);
		super.setView(view);
	}

	public DividerBuilder setColor(int color)
	{
		super.setBackgroundColor(color);
		return this;
	}
}
