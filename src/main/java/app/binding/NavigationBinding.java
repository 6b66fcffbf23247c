/*
 * Binds a navigation panel layout: a header, an avatar, name text, an arrow image, a menu list and
 * a footer under a LinearLayoutCompat root. The inflate overloads produce the view tree and
 * delegate to bind. bind searches the tree for all six children in a fixed order. It either
 * returns a binding holding them or throws a NullPointerException with the resource name of the
 * first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NavigationBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final RecyclerView menuList;

  @NonNull
  public final RelativeLayout footerLayout;

  public NavigationBinding(@NonNull LinearLayoutCompat rootView, @NonNull LinearLayout headerLayout,
      @NonNull ImageView avatarImage, @NonNull TextView nameText, @NonNull ImageView arrowImage,
      @NonNull RecyclerView menuList, @NonNull RelativeLayout footerLayout) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.arrowImage = arrowImage;
    this.menuList = menuList;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root has no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is the same in both cases and attaching happens separately. attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(2131492923, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step assigns id before its lookup, so when a break leaves the block, id holds the
      // view that was missing.
      id = 2131296345;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131296417;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131296632;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131296638;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      // The RecyclerView is only located here; this class sets no adapter or layout manager on it.
      id = 2131297010;
      RecyclerView menuList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = 2131297447;
      RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Every child was found, so the constructor receives no nulls. The root cast throws
      // ClassCastException if the root is another type.
      return new NavigationBinding((LinearLayoutCompat) rootView, headerLayout, avatarImage,
          nameText, arrowImage, menuList, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
