/*
 * Builds an ImageView sized to its content, with chained setters for its image, scale type and
 * layout params that each return this builder.
 */
package app.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageBuilder extends ViewBuilder
{
	public ImageBuilder(Context context)
	{
		super(context);
		var imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT,
			0.0f));
		super.setView(imageView);
	}

	@Override
	public ImageView getView()
	{
		return(ImageView)super.getView();
	}

	/**
	 * The bitmap and resource setters replace the same drawable, so whichever runs last is shown.
	 */
	public ImageBuilder setBitmap(Bitmap bitmap)
	{
		((ImageView)super.getView()).setImageBitmap(bitmap);
		return this;
	}

	public ImageBuilder setResource(int resId)
	{
		((ImageView)super.getView()).setImageResource(resId);
		return this;
	}

	public ImageBuilder setImageScaleType(ImageView.ScaleType scaleType)
	{
		((ImageView)super.getView()).setScaleType(scaleType);
		return this;
	}

	/**
	 * Replaces the wrap-content params set in the constructor.
	 */
	public ImageBuilder setImageParams(ViewGroup.LayoutParams layoutParams)
	{
		super.setLayoutParams(layoutParams);
		return this;
	}
}
