/*
 * Inflates or binds a RelativeLayout root holding a FrameLayout and a toolbar view. bind finds
 * both, then wraps the toolbar view in its own ToolbarBinding, so callers reach the Toolbar
 * through toolbar.toolbar. A missing child causes a NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarContainerBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final FrameLayout frameContainer;

  public final ToolbarBinding toolbar;

  public ToolbarContainerBinding(RelativeLayout rootView, FrameLayout frameContainer,
      ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.toolbar = toolbar;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ToolbarContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ToolbarContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(2131492941, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarContainerBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = 2131296688;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131296926;
      // Fetched as a plain View because ToolbarBinding.bind performs the Toolbar cast.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Because of the null check above, ToolbarBinding's own null check cannot fire here. A view
      // that is not a Toolbar throws ClassCastException inside this call instead of the
      // missing-view exception.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ToolbarContainerBinding((RelativeLayout) rootView, frameContainer,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
