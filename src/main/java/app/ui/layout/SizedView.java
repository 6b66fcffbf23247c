/*
 * Wraps a given view with LinearLayout params of the passed width, height and weight, so width 0
 * with weight 1 shares a row's spare space.
 */
package app.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SizedView extends ViewBuilder
{
	public SizedView(Context context, View view, int width, int height, int weight)
	{
		super(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
		super.setView(view);
	}

	@Override
	public View getView()
	{
		return super.getView();
	}
}
