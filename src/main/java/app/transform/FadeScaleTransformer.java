package app.transform;

import android.view.View;

public class FadeScaleTransformer extends BaseTransformer {

    @Override
    public void transformPage(View page, float position) {
        final float pageWidth = page.getWidth();

        if (position < -1f) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0f);

        } else if (position <= 0f) { // [-1,0]
            // Use the default slide transition when moving to the left page

            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);

        } else if (position <= 1f) { // (0,1]
            page.setAlpha(1f - position);

            page.setTranslationX(pageWidth * -position);

            float scale = 0.75f + (1 - Math.abs(position)) * 0.25f;
            page.setScaleX(scale);
            page.setScaleY(scale);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0f);
        }
    }
}
