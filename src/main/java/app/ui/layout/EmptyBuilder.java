/*
 * A builder with no context and no view, so getView returns null.
 */
package app.ui.layout;

public class EmptyBuilder extends ViewBuilder
{
	protected EmptyBuilder()
	{
		super(null);
	}
}
