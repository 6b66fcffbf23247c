/*
 * Looks up the colorAccent attribute through the context's styled attributes and returns 0 when no
 * color is found.
 */
package powermenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.skydoves.powermenu.R;

public class ThemeColors {

  public static int getAccentColor(Context context) {
    TypedValue typedValue = new TypedValue();
    int[] attribute = new int[]{R.attr.colorAccent};
    TypedArray array = context.obtainStyledAttributes(typedValue.data, attribute);
    int color = array.getColor(0, 0);
    // The TypedArray is recycled as soon as the color has been read.
    array.recycle();
    return color;
  }
}
