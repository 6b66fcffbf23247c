package util;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * Small view animations.
 */
public class ViewAnimationUtils {

    /**
     * Shows a hidden view by sliding it in over distance dp, from below when fromBelow is true,
     * else from above, within duration milliseconds.
     */
    public static void slideIn(View view, int distance, long duration, Interpolator interpolator, boolean fromBelow) {
        float offset = distance * view.getResources().getDisplayMetrics().density;
        view.setTranslationY(fromBelow ? offset : -offset);
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0f).alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
    }
}
