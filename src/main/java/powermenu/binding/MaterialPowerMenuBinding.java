/*
 * Binds the menu library's popup variant that uses a MaterialCardView, with a frame-layout root
 * and the ListView of items. It matches the plain card binding except for the card's type and the
 * layout resource it inflates. bind fetches the card and then the list by ID, throwing a
 * NullPointerException for the first one missing.
 */
package powermenu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.skydoves.powermenu.R;

public final class MaterialPowerMenuBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCardView powerMenuCard;

  @NonNull
  public final ListView powerMenuListView;

  public MaterialPowerMenuBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView powerMenuCard, @NonNull ListView powerMenuListView) {
    this.rootView = rootView;
    this.powerMenuCard = powerMenuCard;
    this.powerMenuListView = powerMenuListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialPowerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_material_power_menu_library_skydoves, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialPowerMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This ID is the same as in the plain card layout, but here the view must be a
      // MaterialCardView or the cast throws.
      id = R.id.power_menu_card;
      MaterialCardView powerMenuCard = (MaterialCardView) rootView.findViewById(id);
      if (powerMenuCard == null) {
        break missingId;
      }

      id = R.id.power_menu_listView;
      ListView powerMenuListView = (ListView) rootView.findViewById(id);
      if (powerMenuListView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast.
      return new MaterialPowerMenuBinding((FrameLayout) rootView, powerMenuCard, powerMenuListView);
    }
    // Example: a layout with the card but no list passes the first step, and the message names the
    // list view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
