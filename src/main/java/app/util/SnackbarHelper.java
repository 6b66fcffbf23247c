/*
 * Builds a Snackbar with one fixed look: white background, black text, rounded corners, long
 * duration and margins scaled to the screen. makeSnackbar returns it for the caller to show later,
 * and showMessage shows it at once. The dismiss and show helpers accept null.
 */
package app.util;

import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper
{
    public static Snackbar makeSnackbar(String message, View view) {
        // Margins are left, top, right and bottom in pixels. On a 1080×2340 screen they are 75,
        // 117, 75 and 20; the int cast truncates 75.6 to 75.
        return SnackbarBuilder.make(view, message)
                .setDefaultBackground()
                .setBackgroundColor2(Color.WHITE)
                .setTextColor2(Color.BLACK)
                .setGravity(49)
                .setCornerRadius(30.0F)
                .setDuration(Snackbar.LENGTH_LONG)
                .setMargins2((int) ((ScreenUtils.getScreenWidth() * .07)),
                        (int) ((ScreenUtils.getScreenHeight() * .05)),
                        (int) ((ScreenUtils.getScreenWidth() * .07)),
                        20).getSnackbar();
    }

    public static void dismissSnackbar(Snackbar snackbar) {
        if (snackbar != null) snackbar.dismiss();
    }

    public static void showMessage(String message, View view) {
        // Uses the same settings as makeSnackbar, so a style change must be made in both places.
        SnackbarBuilder.make(view, message)
                .setDefaultBackground()
                .setBackgroundColor2(Color.WHITE)
                .setTextColor2(Color.BLACK)
                .setGravity(49)
                .setCornerRadius(30.0F)
                .setDuration(Snackbar.LENGTH_LONG)
                .setMargins2((int) ((ScreenUtils.getScreenWidth() * .07)),
                        (int) ((ScreenUtils.getScreenHeight() * .05)),
                        (int) ((ScreenUtils.getScreenWidth() * .07)),
                        20).show();
    }

    public static void showSnackbar(Snackbar snackbar) {
        if (snackbar != null) snackbar.show();
    }
}
