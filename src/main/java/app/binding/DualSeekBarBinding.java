/*
 * Gives typed access to a LinearLayout-rooted layout holding a title, a subtitle and two SeekBars
 * with their containers. bind looks up six required children one at a time, stops at the first
 * absent one and throws a NullPointerException carrying that view's resource name. Otherwise it
 * builds a binding whose fields are all non-null. contentLayout is not looked up; it is the root
 * itself. Callers pass an already inflated root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DualSeekBarBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final RelativeLayout sliderLayout;

  public final TextView titleView;

  public final TextView subtitleView;

  /**
   * Same object as rootView, because bind fills it from the root rather than from a lookup.
   */
  public final LinearLayout contentLayout;

  public final SeekBar seekBarOne;

  public final RelativeLayout seekBarLayout;

  public final SeekBar seekBarTwo;

  public DualSeekBarBinding(LinearLayout rootView, RelativeLayout sliderLayout,
      TextView titleView, TextView subtitleView, LinearLayout contentLayout, SeekBar seekBarOne,
      RelativeLayout seekBarLayout, SeekBar seekBarTwo) {
    this.rootView = rootView;
    this.sliderLayout = sliderLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.contentLayout = contentLayout;
    this.seekBarOne = seekBarOne;
    this.seekBarLayout = seekBarLayout;
    this.seekBarTwo = seekBarTwo;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DualSeekBarBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Six required lookups run in ascending id order. The first null from findChildViewById leaves id set to
    // that view's id for the message.
    missingId: {
      id = 2131296505;
      RelativeLayout sliderLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (sliderLayout == null) {
        break missingId;
      }

      id = 2131296606;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131296813;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root of the wrong type raises ClassCastException only
      // after the first three views were found.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = 2131297616;
      SeekBar seekBarOne = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarOne == null) {
        break missingId;
      }

      id = 2131297787;
      RelativeLayout seekBarLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

      id = 2131298070;
      SeekBar seekBarTwo = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarTwo == null) {
        break missingId;
      }

      return new DualSeekBarBinding((LinearLayout) rootView, sliderLayout, titleView, subtitleView,
          contentLayout, seekBarOne, seekBarLayout, seekBarTwo);
    }
    // Reached only through a break, with id still holding the value whose lookup returned null.
    // For example, a null seekBarOne leaves id at 2131297616, and that id's resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
