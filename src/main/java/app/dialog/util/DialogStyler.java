package app.dialog.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.mylhyl.circledialog.params.DialogParams;

/**
 * Backgrounds for the parts of a dialog.
 */
public final class DialogStyler {
    private DialogStyler() {
    }

    /**
     * Gives a header view the colour bgColor with its top corners rounded like the dialog's
     * (radius in dp), so that it fits the top of the dialog.
     */
    public static void applyBackground(View view, int bgColor, DialogParams dialogParams) {
        float radius = DisplayUtils.dp2px(view.getContext(), dialogParams.radius);
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        view.setBackground(background);
    }
}
