/*
 * Binds the menu library's background layout, whose only exposed view is its relative-layout root.
 * bind does no child lookups. It casts the root and stores it twice, so rootView and
 * backgroundLayout are the same object.
 */
package powermenu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.skydoves.powermenu.R;

public final class PowerBackgroundBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout backgroundLayout;

  public PowerBackgroundBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout backgroundLayout) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PowerBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_power_background_library_skydoves, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PowerBackgroundBinding bind(@NonNull View rootView) {
    // The check runs despite the annotation, so a null root fails at once with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RelativeLayout, or this cast throws ClassCastException.
    RelativeLayout backgroundLayout = (RelativeLayout) rootView;

    // The same layout fills both constructor arguments.
    return new PowerBackgroundBinding(backgroundLayout, backgroundLayout);
  }
}
