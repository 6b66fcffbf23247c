/*
 * Maps a wheel type to a new ColorWheel: FLOWER gives a FlowerColorWheel, CIRCLE a
 * CircleWheelPainter, any other value throws IllegalArgumentException, and a null type throws
 * NullPointerException at the switch.
 */
package app.ui.dialog;

import com.evvavia.android.shorealnotes.models.views.PickColorView;

import app.ui.CircleWheelPainter;
import app.ui.FlowerColorWheel;
import app.wheel.ColorWheel;

public class ColorWheelFactory
{
	public static ColorWheel createWheel(PickColorView.WHEEL_TYPE wheelType)
	{
		switch (wheelType)
		{
			case FLOWER:
				return new FlowerColorWheel();

			case CIRCLE:
				return new CircleWheelPainter();

			default:
				throw new IllegalArgumentException("wrong WHEEL_TYPE");
		}
	}
}
