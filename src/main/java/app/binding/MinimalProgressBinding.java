/*
 * Gives typed access to a RelativeLayout root holding a HorizontalProgressWheelView and a TextView
 * label. bind looks up both in order and throws a NullPointerException naming the first one that
 * is absent. Otherwise both fields are non-null.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MinimalProgressBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final HorizontalProgressWheelView scrollWheel;

  public final TextView label;

  public MinimalProgressBinding(RelativeLayout rootView,
      HorizontalProgressWheelView progressWheel, TextView label) {
    this.rootView = rootView;
    // The progressWheel argument is stored under the field name scrollWheel.
    this.scrollWheel = progressWheel;
    this.label = label;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MinimalProgressBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = 2131297669;
      HorizontalProgressWheelView progressWheel =
          (HorizontalProgressWheelView) ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = 2131297911;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type raises ClassCastException only after both
      // lookups have succeeded.
      return new MinimalProgressBinding((RelativeLayout) rootView, progressWheel, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
