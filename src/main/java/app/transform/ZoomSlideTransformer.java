/*
 * Leaves pages at or left of the current slot untouched and clickable. Pages to the right are
 * pinned in place, shrunk and pushed down in proportion to their position, giving a stacked-card
 * look.
 */
package app.transform;

import android.view.View;

public class ZoomSlideTransformer extends BaseTransformer {
    public float verticalOffset = 0.0f;

    public ZoomSlideTransformer(float verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0) {
            page.setTranslationX(0);
            page.setTranslationY(0);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setClickable(true);
        } else {

            page.setTranslationX(-page.getWidth() * position);
            // For example, width 1000, offset 100 and position 0.5 give 950/1000, a scale of 0.95.
            float multiplier = page.getWidth() - (verticalOffset * position);
            float scaleValue = multiplier / page.getWidth();
            new StringBuilder().append("transform: ").append(scaleValue);
            page.setScaleX(scaleValue);
            page.setScaleY(scaleValue);
            page.setClickable(false);

            page.setTranslationY(verticalOffset * position);
        }
    }

}
