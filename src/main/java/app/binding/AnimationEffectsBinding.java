/*
 * Wraps a LinearLayout-rooted layout so callers read its child views from final fields. The static
 * bind method is the factory. It looks up each child, casts the root, and either returns a filled
 * binding or throws a NullPointerException naming the first required view that is absent. dropView
 * is the only child allowed to be absent, so callers must null-check it before use.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavia.android.shorealnotes.models.views.DropAnimationView;
import com.evvavia.android.shorealnotes.models.views.ParticleView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AnimationEffectsBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Can be null, because bind stores whatever the lookup returned without checking it.
   */
  public final DropAnimationView dropView;

  public final TextView titleView;

  public final LinearLayout contentLayout;

  public final ParticleView particleView;

  public AnimationEffectsBinding(LinearLayout rootView, DropAnimationView dropView,
      TextView titleView, LinearLayout contentLayout, ParticleView particleView) {
    this.rootView = rootView;
    this.dropView = dropView;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.particleView = particleView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AnimationEffectsBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      // Optional view: may be null.
      DropAnimationView dropView = (DropAnimationView) ViewBindings.findChildViewById(rootView, 2131296807);

      id = 2131296829;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root doubles as contentLayout, so contentLayout and rootView hold the same object. The
      // cast throws ClassCastException if the root is not a LinearLayout, and it runs only after
      // the title lookup has succeeded.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = 2131297479;
      ParticleView particleView = (ParticleView) ViewBindings.findChildViewById(rootView, id);
      if (particleView == null) {
        break missingId;
      }

      return new AnimationEffectsBinding((LinearLayout) rootView, dropView, titleView,
          contentLayout, particleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
