/*
 * Inflates or binds a FrameLayout-rooted layout containing one inner FrameLayout. inflate feeds
 * its result to bind, which requires the single child lookup to succeed and throws with that id's
 * name otherwise. containerView is the root itself, so rootView and containerView hold the same
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameContainerBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout frameOne;

  public final FrameLayout containerView;

  public FrameContainerBinding(FrameLayout rootView, FrameLayout frameOne,
      FrameLayout containerView) {
    this.rootView = rootView;
    this.frameOne = frameOne;
    this.containerView = containerView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FrameContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, so the returned view is the layout root rather than parent. Attachment,
    // if requested, follows below.
    View root = inflater.inflate(2131492946, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FrameContainerBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = 2131296908;
      FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      // No lookup is needed here because the root is reused. The cast throws ClassCastException if
      // the root is not a FrameLayout.
      FrameLayout containerView = (FrameLayout) rootView;

      return new FrameContainerBinding((FrameLayout) rootView, frameOne, containerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
