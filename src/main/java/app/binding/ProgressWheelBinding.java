/*
 * Gives typed access to a RelativeLayout root holding a HorizontalProgressWheelView, a TextView
 * label and two FrameLayouts. bind fetches all four children. It either returns a binding with
 * every field non-null or throws a NullPointerException carrying the first missing view's resource
 * name. The caller supplies an already inflated root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressWheelBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final HorizontalProgressWheelView scrollWheel;

  public final TextView label;

  public final FrameLayout leftFrame;

  public final FrameLayout rightFrame;

  /**
   * progressWheel is stored as scrollWheel, while the other arguments keep their names.
   */
  public ProgressWheelBinding(RelativeLayout rootView,
      HorizontalProgressWheelView progressWheel, TextView label, FrameLayout leftFrame,
      FrameLayout rightFrame) {
    this.rootView = rootView;
    this.scrollWheel = progressWheel;
    this.label = label;
    this.leftFrame = leftFrame;
    this.rightFrame = rightFrame;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ProgressWheelBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Required ids run in ascending order. The first null from findChildViewById stops the checks and leaves
    // id naming that view.
    missingId: {
      id = 2131297640;
      HorizontalProgressWheelView progressWheel =
          (HorizontalProgressWheelView) ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = 2131297910;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // leftFrame and rightFrame use neighbouring ids and share a type. Swapping these two lookups
      // would still compile and would silently exchange the frames.
      id = 2131298118;
      FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftFrame == null) {
        break missingId;
      }

      id = 2131298119;
      FrameLayout rightFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightFrame == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only here, after all four lookups have succeeded.
      return new ProgressWheelBinding((RelativeLayout) rootView, progressWheel, label, leftFrame,
          rightFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
