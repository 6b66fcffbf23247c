/*
 * Binds a linear layout holding two tab rows, giving typed access to both after inflation. Only
 * the three-argument inflate exists, so callers always choose a parent and whether to attach. bind
 * looks up the first and then the second tab row by ID, and a missing one throws a
 * NullPointerException naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

public final class TabPairBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout firstTabs;

  @NonNull
  public final TabLayout secondTabs;

  public TabPairBinding(@NonNull LinearLayout rootView, @NonNull TabLayout firstTabs,
      @NonNull TabLayout secondTabs) {
    this.rootView = rootView;
    this.firstTabs = firstTabs;
    this.secondTabs = secondTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPairBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is attached by hand only when asked, and parent must then be non-null.
    View root = inflater.inflate(2131493085, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPairBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both tab rows are missing, only this first ID is reported, because the search stops at
      // the first failure.
      id = 2131297336;
      TabLayout firstTabs = ViewBindings.findChildViewById(rootView, id);
      if (firstTabs == null) {
        break missingId;
      }

      id = 2131298099;
      TabLayout secondTabs = ViewBindings.findChildViewById(rootView, id);
      if (secondTabs == null) {
        break missingId;
      }

      // The root view must itself be a LinearLayout.
      return new TabPairBinding((LinearLayout) rootView, firstTabs, secondTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
