/*
 * Clickable text span that picks text and background colours from a selected flag and calls
 * onSpanClick only when ClickGuard.canClick allows the click.
 */
package app.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.click.ClickGuard;

public abstract class TextActionSpan extends ClickableSpan {
	public boolean selected;
	public int normalColor;
	public int pressedColor;
	public int normalBgColor;
	public int pressedBgColor;
	public boolean underlined = false;

	public TextActionSpan(int normalColor, int pressedColor, int normalBgColor, int pressedBgColor) {
		this.normalColor = normalColor;
		this.pressedColor = pressedColor;
		this.normalBgColor = normalBgColor;
		this.pressedBgColor = pressedBgColor;
	}

	public abstract void onSpanClick(View view);

	@Override
	public final void onClick(View view) {
		if (ClickGuard.canClick(view)) {
			this.onSpanClick(view);
		}

	}

	@Override
	public void updateDrawState(TextPaint paint) {
		// Nothing here toggles selected. Code that changes it has to make the text redraw before
		// the other colour pair shows.
		paint.setColor(this.selected ? this.pressedColor : this.normalColor);
		paint.bgColor = this.selected ? this.pressedBgColor : this.normalBgColor;
		paint.setUnderlineText(this.underlined);
	}
}
