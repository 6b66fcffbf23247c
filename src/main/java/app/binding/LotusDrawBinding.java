/*
 * Holds a FrameLayout root and the LotusDrawView inside it, keeping the root twice, as rootView
 * and as frameContainer. bind needs the drawing view to be present and throws with its resource
 * name if it is not. The caller inflates the layout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.evvavia.android.shorealnotes.models.views.LotusDrawView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LotusDrawBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout frameContainer;

  public final LotusDrawView drawView;

  public LotusDrawBinding(FrameLayout rootView, FrameLayout frameContainer, LotusDrawView drawView) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.drawView = drawView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LotusDrawBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      // Casting first means a root of the wrong type fails with ClassCastException before any
      // lookup runs.
      FrameLayout frameContainer = (FrameLayout) rootView;

      id = 2131296801;
      LotusDrawView drawView = (LotusDrawView) ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      // frameContainer fills both the root slot and the container slot.
      return new LotusDrawBinding(frameContainer, frameContainer, drawView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
