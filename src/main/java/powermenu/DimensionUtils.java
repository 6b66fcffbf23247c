package powermenu;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the device screen.
 */
public final class DimensionUtils {

  private DimensionUtils() {
  }

  public static int dpToPx(float dp, Context context) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }
}
