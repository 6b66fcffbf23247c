/*
 * Inflates or binds a LinearLayout-rooted pager screen: a PhotoViewPager, an IndicatorSeekBar, a
 * title, four ImageViews and a RelativeLayout. The inflate overloads hand the inflated root to
 * bind. bind runs eight required lookups in ascending id order and throws a NullPointerException
 * naming the first missing view. contentLayout is the root itself, not a child. Several
 * constructor parameters land in fields with different names, so code must read the field names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.utils.PhotoViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhotoPagerBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView iconOne;

  public final TextView titleText;

  public final ImageView menuButton;

  public final PhotoViewPager viewPager;

  public final ImageView iconThree;

  public final LinearLayout contentLayout;

  public final IndicatorSeekBar progressBar;

  public final ImageView iconFour;

  public final RelativeLayout overlayView;

  /**
   * Parameter-to-field mapping: titleView goes to titleText, iconTwo to menuButton, pager to
   * viewPager, seekBar to progressBar and footerLayout to overlayView.
   */
  public PhotoPagerBinding(LinearLayout rootView, ImageView iconOne, TextView titleView,
      ImageView iconTwo, PhotoViewPager pager, ImageView iconThree, LinearLayout contentLayout,
      IndicatorSeekBar seekBar, ImageView iconFour, RelativeLayout footerLayout) {
    this.rootView = rootView;
    this.iconOne = iconOne;
    this.titleText = titleView;
    this.menuButton = iconTwo;
    this.viewPager = pager;
    this.iconThree = iconThree;
    this.contentLayout = contentLayout;
    this.progressBar = seekBar;
    this.iconFour = iconFour;
    this.overlayView = footerLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false), so the root is returned unattached.
   */
  public static PhotoPagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PhotoPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root for bind. With a null
    // parent, no parent LayoutParams are created.
    View root = inflater.inflate(2131492948, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhotoPagerBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = 2131296645;
      ImageView iconOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = 2131296916;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131296920;
      ImageView iconTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = 2131297187;
      PhotoViewPager pager = (PhotoViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = 2131297347;
      ImageView iconThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      // This is the same LinearLayout as rootView. The cast throws ClassCastException for another
      // root type, but only after the first five lookups have found their views.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = 2131297726;
      IndicatorSeekBar seekBar = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = 2131297737;
      ImageView iconFour = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = 2131297951;
      RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      return new PhotoPagerBinding((LinearLayout) rootView, iconOne, titleView, iconTwo, pager,
          iconThree, contentLayout, seekBar, iconFour, footerLayout);
    }
    // id here is the value from the failed lookup. For example, a missing pager leaves 2131297187.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
