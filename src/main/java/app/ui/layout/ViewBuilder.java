/*
 * Base for the layout builders: it holds one view, set by a subclass constructor through setView,
 * plus the child builders added to it. The setters write to that view and return this for
 * chaining, so they need the view to be set first.
 */
package app.ui.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewBuilder implements Serializable
{
	/**
	 * Hold the last values passed to setPadding; padding set on the view directly does not update
	 * them.
	 */
	public int paddingTop = 0, paddingRight = 0, paddingBottom = 0, paddingLeft = 0;
	/**
	 * Child builders in the order they were added.
	 */
	public final ArrayList<ViewBuilder> children = new ArrayList<>();
	public final Context context;
	/**
	 * Set once a parent takes this builder; addChild refuses it from then on.
	 */
	public boolean attached = false;
	public View view = null;

	public ViewBuilder(Context context)
	{
		this.context = context;
	}

	public ViewBuilder addChild(ViewBuilder child) throws IllegalStateException
	{
		if (child.attached)
			throw new IllegalStateException("View already has parent");
		child.attached = true;
		children.add(child);
		return this;
	}

	public View getView()
	{
		return view;
	}

	public ViewBuilder setBackgroundColor(int color)
	{
		view.setBackgroundColor(color);
		return this;
	}

	public ViewBuilder setLayoutParams(ViewGroup.LayoutParams layoutParams)
	{
		view.setLayoutParams(layoutParams);
		return this;
	}

	public ViewBuilder setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom)
	{
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
		this.paddingLeft = paddingLeft;
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		return this;
	}

	public ViewBuilder setView(View view)
	{
		this.view = view;
		return this;
	}
}
