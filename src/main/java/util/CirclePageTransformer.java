package util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns pages around their centre as they scroll: a page leaving to the left turns back by up to
 * 90 degrees, one coming in from the right turns forward, and both shrink towards the edge.
 */
public class CirclePageTransformer implements ViewPager.PageTransformer {
    public boolean fadeOut;
    public boolean scale = true;

    /**
     * fadeOut also fades pages as they move away; scale shrinks them to 80% at the edge.
     */
    public CirclePageTransformer configure(boolean fadeOut, boolean scale) {
        this.fadeOut = fadeOut;
        this.scale = scale;
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotation(90f * position);
        float factor = 1f - Math.abs(position);
        if (scale) {
            float size = 0.8f + 0.2f * factor;
            page.setScaleX(size);
            page.setScaleY(size);
        }
        page.setAlpha(fadeOut ? factor : 1f);
    }
}
