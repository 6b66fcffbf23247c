/*
 * Binds the menu library's card popup: a frame-layout root holding a CardView and the ListView of
 * menu items. inflate builds the tree from the library's layout resource. bind then fetches both
 * children with findViewById and throws a NullPointerException naming the first missing ID.
 */
package powermenu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.skydoves.powermenu.R;

public final class CardPowerMenuBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CardView powerMenuCard;

  @NonNull
  public final ListView powerMenuListView;

  public CardPowerMenuBinding(@NonNull FrameLayout rootView, @NonNull CardView powerMenuCard,
      @NonNull ListView powerMenuListView) {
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
  public static CardPowerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout and IDs come from the library's R class, so they resolve against that library's
    // resources.
    View root = inflater.inflate(R.layout.layout_power_menu_library_skydoves, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPowerMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.power_menu_card;
      // findViewById returns null when nothing matches. The cast throws ClassCastException if the
      // view has another type.
      CardView powerMenuCard = (CardView) rootView.findViewById(id);
      if (powerMenuCard == null) {
        break missingId;
      }

      id = R.id.power_menu_listView;
      ListView powerMenuListView = (ListView) rootView.findViewById(id);
      if (powerMenuListView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast.
      return new CardPowerMenuBinding((FrameLayout) rootView, powerMenuCard, powerMenuListView);
    }
    // Example: if the card is found but the list is not, id holds the list's ID and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
