/*
 * List adapter that renders PowerMenuItem rows. getView inflates or reuses a row and fills in the
 * title, an optional icon and colors from the adapter's style fields, then lets ItemAdapter attach
 * click forwarding. Selection lives in each item's selected flag: setSelectedIndex stores the
 * index through ItemAdapter, which also saves it to preferences when a key is set. When selection
 * is enabled, it then marks only that item and refreshes the list. Style setters only change
 * fields, so new values appear on the next bind.
 */
package powermenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import com.skydoves.powermenu.R;

import powermenu.binding.ItemPowerMenuBinding;

/**
 * A Adapter Implementation for setting items on PowerMenu.
 *
 * <p>PowerMenuAdapter is extended from {@link ItemAdapter}, and processed an adapter-wrapping action. It sets each item to the parent
 * ListView on PowerMenu.
 */
public class PowerMenuAdapter extends ItemAdapter<PowerMenuItem> {
  /**
   * -2 means unset for the color and tint fields. getView then uses white backgrounds, black
   * unselected text, the theme accent for selected text and no icon tint.
   */
  public int unselectedTextColor = -2;
  public int unselectedBackgroundColor = -2;
  public int selectedTextColor = -2;
  public int selectedBackgroundColor = -2;
  public int iconTint = -2;
  /**
   * Passed to TextView.setTextSize, which reads the value as scaled pixels.
   */
  public int textSize = 12;
  /**
   * Icon size and right margin are given in dp and converted to pixels in getView.
   */
  public int iconSize = 35;
  public int iconMargin = 7;
  public int gravity = Gravity.START;
  public Typeface typeface = null;

  public boolean selectionEnabled = true;

  public PowerMenuAdapter(@NonNull ListView listView) {
    super(listView);
  }

  @NonNull
  @Override
  public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

    Context context = parent.getContext();
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      convertView = ItemPowerMenuBinding.inflate(inflater, parent, false).getRoot();
    }

    PowerMenuItem item = (PowerMenuItem) getItem(position);

    // Lookup view for data population
    View backgroundLayout = convertView.findViewById(R.id.item_power_menu_layout);
    TextView headingText = convertView.findViewById(R.id.item_power_menu_title);
    ImageView iconImage = convertView.findViewById(R.id.item_power_menu_icon);

    // Populate the data into the template view using the data object
    headingText.setText(item.title);
    headingText.setTextSize(textSize);
    headingText.setGravity(gravity);
    // A null typeface leaves whatever typeface a reused row already had.
    if (typeface != null) {
      headingText.setTypeface(typeface);
    }

    // set an icon
    if (item.iconRes != 0) {
      iconImage.getLayoutParams().width = DimensionUtils.dpToPx(iconSize, context);
      iconImage.getLayoutParams().height = DimensionUtils.dpToPx(iconSize, context);
      iconImage.setImageResource(item.iconRes);
      // The icon is tinted only when a tint was set; otherwise a reused row keeps any earlier
      // tint.
      if (iconTint != -2) {
        ImageViewCompat.setImageTintList(iconImage, ColorStateList.valueOf(iconTint));
      }
      // The margin is applied only when the icon's layout params support margins.
      if (iconImage.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams) iconImage.getLayoutParams()).rightMargin =
            DimensionUtils.dpToPx(iconMargin, context);
      }
      iconImage.setVisibility(View.VISIBLE);
    } else {
      // An iconRes of 0 means no icon. GONE is used rather than INVISIBLE, so no space is kept for
      // the image.
      iconImage.setVisibility(View.GONE);
    }

    if (item.selected) {

      // Binding a selected row reapplies the selection through setSelectedIndex. That call saves
      // the index and, when selection is enabled, clears the flag on every other item.
      setSelectedIndex(position);

      // set the selected item background color
      if (selectedBackgroundColor == -2) {
        backgroundLayout.setBackgroundColor(Color.WHITE);
      } else {
        backgroundLayout.setBackgroundColor(selectedBackgroundColor);
      }

      // set the selected text color
      if (selectedTextColor == -2) {
        headingText.setTextColor(ThemeColors.getAccentColor(context));
      } else {
        headingText.setTextColor(selectedTextColor);
      }
    } else {
      // set the unselected item background color
      if (unselectedBackgroundColor == -2) {
        backgroundLayout.setBackgroundColor(Color.WHITE);
      } else {
        backgroundLayout.setBackgroundColor(unselectedBackgroundColor);
      }

      // set the unselected text color
      if (unselectedTextColor == -2) {
        headingText.setTextColor(Color.BLACK);
      } else {
        headingText.setTextColor(unselectedTextColor);
      }
    }

    // Return the completed view to render on screen
    return super.getView(position, convertView, parent);
  }

  @Override
  public void setSelectedIndex(int selectedIndex) {
    super.setSelectedIndex(selectedIndex);

    // With selection disabled, the index is still stored and saved to preferences, but no item
    // flags change and the list is not refreshed.
    if (selectionEnabled) {
      // Clears every flag and sets only the matching one. An index outside the list, such as -1,
      // leaves every item unselected.
      for (int i = 0; i < getItems().size(); i++) {
        PowerMenuItem powerMenuItem = (PowerMenuItem) getItem(i);
        powerMenuItem.setSelected(false);
        if (i == selectedIndex) {
          powerMenuItem.setSelected(true);
        }
      }

      // Refreshes the list so rows bind again with their selected or unselected colors.
      notifyDataSetChanged();
    }
  }

  public void setIconTint(int iconTint) {
    this.iconTint = iconTint;
  }

  public void setIconMargin(int iconMargin) {
    this.iconMargin = iconMargin;
  }

  public void setIconSize(int iconSize) {
    this.iconSize = iconSize;
  }

  public void setUnselectedBackgroundColor(int unselectedBackgroundColor) {
    this.unselectedBackgroundColor = unselectedBackgroundColor;
  }

  // 设置是否启用 select effect
  public void setSelectionEnabled(boolean selectionEnabled) {
    this.selectionEnabled = selectionEnabled;
  }

  public void setSelectedBackgroundColor(int selectedBackgroundColor) {
    this.selectedBackgroundColor = selectedBackgroundColor;
  }

  public void setSelectedTextColor(int selectedTextColor) {
    this.selectedTextColor = selectedTextColor;
  }

  public void setUnselectedTextColor(int unselectedTextColor) {
    this.unselectedTextColor = unselectedTextColor;
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
  }

  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }

  public void setTypeface(Typeface typeface) {
    this.typeface = typeface;
  }
}
