/*
 * Shrinks pages vertically to 90% outside the visible range and scales them back linearly to full
 * height at the center.
 */
package app.transform;

import android.view.View;

public class ScaleYTransformer extends BaseTransformer {


    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            page.setScaleY(0.9f);
        } else if (position <= 1) { // [-1,1]
            // For example, position 0.5 gives 0.95.
            page.setScaleY(0.9f+(1-Math.abs(position))*(1-0.9f));
        } else { // (1,+Infinity]
            page.setScaleY(0.9f);
        }
    }

}
