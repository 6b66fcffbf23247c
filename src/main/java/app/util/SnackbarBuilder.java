/*
 * Wraps a Material Snackbar in a chain of styling calls that ends with show. make creates an
 * indefinite snackbar with a dark gray background, and each setter changes the snackbar's view and
 * returns a new builder over the same weak reference. The reference is a static field, so every
 * builder, old or new, works on the snackbar most recently passed to the constructor.
 */
package app.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.evvavia.android.shorealnotes.R;

import java.lang.ref.WeakReference;

public class SnackbarBuilder {

  /**
   * Held weakly: if the snackbar is collected, every setter and show become no-ops.
   */
  public static WeakReference<Snackbar> snackbarRef;

  public SnackbarBuilder(WeakReference<Snackbar> snackbarWeakReference) {
    snackbarRef = snackbarWeakReference;
  }

  public static SnackbarBuilder make(View v, String message) {
    Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_INDEFINITE);
    return new SnackbarBuilder(new WeakReference<>(snackbar)).setBackgroundColor2(0xFF323232);
  }

  public SnackbarBuilder setBackgroundColor2(@ColorInt int color) {
    Snackbar snackbar = getSnackbar();
    if (snackbar != null) {
      snackbar.getView().setBackgroundColor(color);
    }
    return new SnackbarBuilder(snackbarRef);
  }

  public final GradientDrawable toGradientDrawable(Drawable drawable) {
    // Only GradientDrawable and ColorDrawable backgrounds are handled. A ColorDrawable is rebuilt
    // as a GradientDrawable of the same colour so it can take corner radii, and other types give
    // null.
    GradientDrawable gradientDrawable = null;
    if (drawable instanceof GradientDrawable) {
      gradientDrawable = (GradientDrawable) drawable;
    } else if (drawable instanceof ColorDrawable) {
      int color = ((ColorDrawable) drawable).getColor();
      gradientDrawable = new GradientDrawable();
      gradientDrawable.setColor(color);
    }
    return gradientDrawable;
  }

  @Nullable
  public Snackbar getSnackbar() {
    if (snackbarRef != null && snackbarRef.get() != null) {
      return snackbarRef.get();
    }
    return null;
  }

  public SnackbarBuilder setGravity(int gravity) {
    Snackbar snackbar = getSnackbar();
    if (snackbar != null) {
      // The fresh FrameLayout params copy only width and height, so margins set earlier are lost.
      // Call setMargins2 after setGravity.
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(snackbarRef.get().getView().getLayoutParams().width, snackbarRef.get().getView().getLayoutParams().height);
      lp.gravity = gravity;
      snackbar.getView().setLayoutParams(lp);
    }
    return new SnackbarBuilder(snackbarRef);
  }

  public SnackbarBuilder setDefaultBackground() {
    Snackbar snackbar = getSnackbar();
    if (snackbar != null) {
      snackbar.getView().setBackgroundColor(0xFF2094F3);
    }
    return new SnackbarBuilder(snackbarRef);
  }

  public SnackbarBuilder setMargins2(int left, int top, int right, int bottom) {
    Snackbar snackbar = getSnackbar();
    if (snackbar != null) {
      // Assumes the view's layout params support margins, otherwise the cast throws
      // ClassCastException.
      ViewGroup.LayoutParams lp = snackbar.getView().getLayoutParams();
      ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
      snackbar.getView().setLayoutParams(lp);
    }
    return new SnackbarBuilder(snackbarRef);
  }

  public SnackbarBuilder setTextColor2(@ColorInt int color) {
    Snackbar snackbar = getSnackbar();
    if (snackbar != null) {
      TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
      tv.setTextColor(color);
    }
    return new SnackbarBuilder(snackbarRef);
  }

  public SnackbarBuilder setCornerRadius(float cornerRadius) {
    Snackbar snackbar = getSnackbar();
    if (snackbar != null) {
      Drawable background = snackbar.getView().getBackground();
      GradientDrawable gradientDrawable = toGradientDrawable(background);
      if (gradientDrawable != null) {
        // Non-positive radii fall back to 12. Because setBackgroundColor2 and setDefaultBackground
        // replace this background, set colours before the radius.
        gradientDrawable.setCornerRadius(cornerRadius <= 0 ? 12.0f : cornerRadius);
        snackbar.getView().setBackgroundDrawable(gradientDrawable);
      }
    }
    return new SnackbarBuilder(snackbarRef);
  }

  public SnackbarBuilder setDuration(int duration) {
    Snackbar snackbar = getSnackbar();
    if (snackbar != null) {
      // Overrides the indefinite length chosen in make.
      snackbar.setDuration(duration);
    }
    return new SnackbarBuilder(snackbarRef);
  }

  public void show() {
    if (getSnackbar() != null) {
      snackbarRef.get().show();
    }

  }


}
