package app.theme.util;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Tints a view with one colour: its background when background is true, otherwise what the view
 * shows (an image, a check mark, a progress bar, a text).
 */
public final class TintUtil {

    private TintUtil() {
    }

    public static void setTint(View view, int color, boolean background) {
        ColorStateList tint = ColorStateList.valueOf(color);
        if (background) {
            view.setBackgroundTintList(tint);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(tint);
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonTintList(tint);
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            bar.setProgressTintList(tint);
            bar.setIndeterminateTintList(tint);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else {
            view.setBackgroundTintList(tint);
        }
    }
}
