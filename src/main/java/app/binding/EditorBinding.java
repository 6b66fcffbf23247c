/*
 * Gives typed access to an editor screen on a constraint-layout root: a seek bar, a compass-style
 * clock view, a tab row, a controls container and a cropping video view. inflate creates the tree
 * and defers to bind. bind finds each of the five children by resource ID in order and stops at
 * the first one absent, throwing a NullPointerException that names it. The constructor takes
 * positionSeekBar before the other views, so direct callers must follow the parameter order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.models.views.ClockCompassView;
import com.evvavia.android.shorealnotes.models.views.CroppingVideoView;

public final class EditorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ClockCompassView compassView;

  @NonNull
  public final LinearLayoutCompat controlsLayout;

  @NonNull
  public final TabLayout featureTabs;

  @NonNull
  public final IndicatorSeekBar positionSeekBar;

  @NonNull
  public final CroppingVideoView videoView;

  /**
   * Each argument goes to the field of the same name, so only parameter positions matter to
   * callers.
   */
  public EditorBinding(@NonNull ConstraintLayout rootView, @NonNull IndicatorSeekBar positionSeekBar,
      @NonNull ClockCompassView compassView, @NonNull TabLayout featureTabs,
      @NonNull LinearLayoutCompat controlsLayout, @NonNull CroppingVideoView videoView) {
    this.rootView = rootView;
    this.compassView = compassView;
    this.controlsLayout = controlsLayout;
    this.featureTabs = featureTabs;
    this.positionSeekBar = positionSeekBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes the inflater return the new root. The optional attach afterward calls
    // addView, which needs a non-null parent.
    View root = inflater.inflate(2131492906, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so the error path after the block reports the exact
    // child that was missing.
    missingId: {
      id = 2131296519;
      IndicatorSeekBar positionSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (positionSeekBar == null) {
        break missingId;
      }

      id = 2131296634;
      ClockCompassView compassView = ViewBindings.findChildViewById(rootView, id);
      if (compassView == null) {
        break missingId;
      }

      id = 2131296669;
      TabLayout featureTabs = ViewBindings.findChildViewById(rootView, id);
      if (featureTabs == null) {
        break missingId;
      }

      id = 2131297438;
      LinearLayoutCompat controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = 2131297783;
      CroppingVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new EditorBinding((ConstraintLayout) rootView, positionSeekBar, compassView, featureTabs,
          controlsLayout, videoView);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
