/*
 * Binds a relative-layout panel with an icon, two tab rows, a seek bar and three linear layouts,
 * so callers use typed fields instead of repeated lookups. inflate creates the tree and calls
 * bind. bind resolves the seven children by ID in order and builds the binding only when every one
 * is found. Several parameter names differ from the fields they feed: activityPlaylistTabs becomes
 * firstTabs, activityPlaylistTransparent becomes thirdLayout, seekbarPlaylist becomes seekBar and
 * seekbarTabs becomes secondTabs. A missing child throws a NullPointerException that names its
 * resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.warkiz.widget.IndicatorSeekBar;

public final class TabsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView activityPlaylistIcon;

  @NonNull
  public final TabLayout firstTabs;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final LinearLayout activityPlaylistView;

  @NonNull
  public final TabLayout secondTabs;

  @NonNull
  public final IndicatorSeekBar seekBar;

  @NonNull
  public final LinearLayout tab_edit;

  /**
   * Parameters are stored by position, not by name. The two tab rows share one type, so swapping
   * them still compiles but binds each field to the other row.
   */
  public TabsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView activityPlaylistIcon, @NonNull TabLayout activityPlaylistTabs,
      @NonNull LinearLayout activityPlaylistTransparent, @NonNull LinearLayout activityPlaylistView,
      @NonNull IndicatorSeekBar seekbarPlaylist, @NonNull TabLayout seekbarTabs,
      @NonNull LinearLayout tab_edit) {
    this.rootView = rootView;
    this.activityPlaylistIcon = activityPlaylistIcon;
    this.firstTabs = activityPlaylistTabs;
    this.thirdLayout = activityPlaylistTransparent;
    this.activityPlaylistView = activityPlaylistView;
    this.seekBar = seekbarPlaylist;
    this.secondTabs = seekbarTabs;
    this.tab_edit = tab_edit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // False keeps the inflater from attaching, so root is the new layout; attaching afterward
    // needs a non-null parent.
    View root = inflater.inflate(2131493087, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup reassigns id before testing for null, so the error path below always names the
    // child that failed.
    missingId: {
      id = 2131296470;
      ImageView activityPlaylistIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityPlaylistIcon == null) {
        break missingId;
      }

      id = 2131296930;
      // Stored as firstTabs; the later seekbarTabs lookup becomes secondTabs.
      TabLayout activityPlaylistTabs = ViewBindings.findChildViewById(rootView, id);
      if (activityPlaylistTabs == null) {
        break missingId;
      }

      id = 2131297188;
      // Stored in the thirdLayout field.
      LinearLayout activityPlaylistTransparent = ViewBindings.findChildViewById(rootView, id);
      if (activityPlaylistTransparent == null) {
        break missingId;
      }

      id = 2131297729;
      LinearLayout activityPlaylistView = ViewBindings.findChildViewById(rootView, id);
      if (activityPlaylistView == null) {
        break missingId;
      }

      id = 2131297750;
      // Stored in the seekBar field.
      IndicatorSeekBar seekbarPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (seekbarPlaylist == null) {
        break missingId;
      }

      id = 2131297752;
      TabLayout seekbarTabs = ViewBindings.findChildViewById(rootView, id);
      if (seekbarTabs == null) {
        break missingId;
      }

      id = 2131297950;
      LinearLayout tab_edit = ViewBindings.findChildViewById(rootView, id);
      if (tab_edit == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. The seven found views are passed in lookup order, which
      // matches the constructor's parameter order.
      return new TabsBinding((RelativeLayout) rootView, activityPlaylistIcon,
          activityPlaylistTabs, activityPlaylistTransparent, activityPlaylistView, seekbarPlaylist,
          seekbarTabs, tab_edit);
    }
    // Example: with every child present except tab_edit, six lookups pass and the message names
    // the seventh ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
