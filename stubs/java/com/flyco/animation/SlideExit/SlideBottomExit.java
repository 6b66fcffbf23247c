// Stand-in for the FlycoDialog library's com.flyco.animation.SlideExit.SlideBottomExit (not
// served): the view slides down out of sight while fading.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float height = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, 250 * height / 1000f),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
