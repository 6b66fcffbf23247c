/*
 * Inflates or binds a RelativeLayout-rooted screen with a TabLayout, two RoundTextViews, a
 * RoundLinearLayout, a LinearLayout, an ImageView, a TextView and a RelativeLayout. Both inflate
 * overloads end in bind. bind checks eight children in ascending id order and throws a
 * NullPointerException naming the first that is missing. footerLayout is not looked up; it is the
 * root itself, so rootView and footerLayout refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabLayoutBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final ImageView iconView;

  public final RoundTextView actionButton;

  public final LinearLayout contentLayout;

  public final RoundLinearLayout cardLayout;

  public final RoundTextView secondaryButton;

  public final TabLayout tabLayout;

  public final RelativeLayout headerLayout;

  public final RelativeLayout footerLayout;

  public final TextView titleView;

  /**
   * Arguments follow bind's lookup order, with the root repeated as footerLayout. Several
   * neighbouring parameters share a type, so swapped arguments would still compile.
   */
  public TabLayoutBinding(RelativeLayout rootView, ImageView iconView,
      RoundTextView actionButton, LinearLayout contentLayout, RoundLinearLayout cardLayout,
      RoundTextView secondaryButton, TabLayout tabLayout, RelativeLayout headerLayout,
      RelativeLayout footerLayout, TextView titleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.cardLayout = cardLayout;
    this.secondaryButton = secondaryButton;
    this.tabLayout = tabLayout;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.titleView = titleView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Returns an unattached root that has no parent LayoutParams.
   */
  public static TabLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TabLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root for bind. If attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(2131492937, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabLayoutBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = 2131296638;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131296679;
      RoundTextView actionButton = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131297256;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297257;
      RoundLinearLayout cardLayout = (RoundLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = 2131297258;
      RoundTextView secondaryButton = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131297259;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = 2131297447;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The root is reused as footerLayout. This cast comes after seven lookups, so a wrong root
      // type raises ClassCastException only if those all succeeded.
      RelativeLayout footerLayout = (RelativeLayout) rootView;

      id = 2131298043;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as footerLayout.
      return new TabLayoutBinding((RelativeLayout) rootView, iconView, actionButton, contentLayout,
          cardLayout, secondaryButton, tabLayout, headerLayout, footerLayout, titleView);
    }
    // id holds the failing lookup's value. For example, a null tabLayout reports the name for
    // 2131297259.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
