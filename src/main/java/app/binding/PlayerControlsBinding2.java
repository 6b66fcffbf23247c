/*
 * Inflates or binds a ConstraintLayout-rooted control panel of thirteen child views. They are six
 * ImageViews, three TextViews, a ViewFlipper, a LinearLayout, a RelativeLayout and a Chronometer.
 * The inflate overloads produce the root and pass it to bind. bind looks up each child in
 * ascending id order, stops at the first absent one and throws a NullPointerException carrying its
 * resource name. A returned binding therefore has every field non-null, and only the root is cast
 * without a lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding2 implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView iconView;

  public final RelativeLayout headerLayout;

  public final ViewFlipper flipper;

  public final TextView titleView;

  public final ImageView iconOne;

  public final ImageView iconTwo;

  public final LinearLayout infoLayout;

  public final TextView infoText;

  public final ImageView infoIcon;

  public final TextView timeText;

  public final ImageView playIcon;

  public final ImageView stopIcon;

  public final Chronometer timer;

  /**
   * Takes the root first, then the thirteen children in the order bind finds them. The order
   * matters because adjacent parameters such as iconOne and iconTwo share a type, so swapped
   * arguments would still compile.
   */
  public PlayerControlsBinding2(ConstraintLayout rootView, ImageView iconView,
      RelativeLayout headerLayout, ViewFlipper flipper, TextView titleView, ImageView iconOne,
      ImageView iconTwo, LinearLayout infoLayout, TextView infoText, ImageView infoIcon,
      TextView timeText, ImageView playIcon, ImageView stopIcon, Chronometer timer) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.headerLayout = headerLayout;
    this.flipper = flipper;
    this.titleView = titleView;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.infoLayout = infoLayout;
    this.infoText = infoText;
    this.infoIcon = infoIcon;
    this.timeText = timeText;
    this.playIcon = playIcon;
    this.stopIcon = stopIcon;
    this.timer = timer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false), so the caller attaches the returned root.
   */
  public static PlayerControlsBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlayerControlsBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout's own ConstraintLayout root, which
    // bind casts. Passing true would return parent and break that cast.
    View root = inflater.inflate(2131492939, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlayerControlsBinding2 bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      // This is the first of thirteen required lookups, and any null skips the rest.
      id = 2131296451;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131296479;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131296480;
      ViewFlipper flipper = (ViewFlipper) ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = 2131296632;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131296638;
      ImageView iconOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = 2131296674;
      ImageView iconTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = 2131296702;
      LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131296703;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = 2131297345;
      ImageView infoIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = 2131297591;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131297658;
      ImageView playIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = 2131297823;
      ImageView stopIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (stopIcon == null) {
        break missingId;
      }

      id = 2131297931;
      Chronometer timer = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the last check, so a root of another type throws
      // ClassCastException only after all thirteen lookups have passed.
      return new PlayerControlsBinding2((ConstraintLayout) rootView, iconView, headerLayout,
          flipper, titleView, iconOne, iconTwo, infoLayout, infoText, infoIcon, timeText, playIcon,
          stopIcon, timer);
    }
    // Reached only through a break, with id left at the failed lookup. For example, a missing
    // timer gives the name for 2131297931.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
