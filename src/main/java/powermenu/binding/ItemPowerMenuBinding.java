/*
 * Binds one row of the menu library's list: an icon and a title inside a linear-layout root. bind
 * finds the icon and title by ID and reuses the root itself as itemPowerMenuLayout, so rootView
 * and itemPowerMenuLayout are always the same object. A missing icon or title throws a
 * NullPointerException naming the resource.
 */
package powermenu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.skydoves.powermenu.R;

public final class ItemPowerMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView itemPowerMenuIcon;

  @NonNull
  public final LinearLayout itemPowerMenuLayout;

  @NonNull
  public final AppCompatTextView itemPowerMenuTitle;

  public ItemPowerMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView itemPowerMenuIcon, @NonNull LinearLayout itemPowerMenuLayout,
      @NonNull AppCompatTextView itemPowerMenuTitle) {
    this.rootView = rootView;
    this.itemPowerMenuIcon = itemPowerMenuIcon;
    this.itemPowerMenuLayout = itemPowerMenuLayout;
    this.itemPowerMenuTitle = itemPowerMenuTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPowerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; when attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_power_menu_library_skydoves, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPowerMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_power_menu_icon;
      AppCompatImageView itemPowerMenuIcon = (AppCompatImageView) rootView.findViewById(id);
      if (itemPowerMenuIcon == null) {
        break missingId;
      }

      // There is no lookup here: the layout field is the root itself, cast once, so it can never
      // be missing.
      LinearLayout itemPowerMenuLayout = (LinearLayout) rootView;

      // id is reassigned only for lookups, so a missing title reports the title's ID, never the
      // root's.
      id = R.id.item_power_menu_title;
      AppCompatTextView itemPowerMenuTitle = (AppCompatTextView) rootView.findViewById(id);
      if (itemPowerMenuTitle == null) {
        break missingId;
      }

      // The same root object fills both the rootView and itemPowerMenuLayout arguments.
      return new ItemPowerMenuBinding((LinearLayout) rootView, itemPowerMenuIcon,
          itemPowerMenuLayout, itemPowerMenuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
