/*
 * Wraps a layout whose root is itself a Toolbar. There are no child lookups, so rootView and
 * toolbar are the same object.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

public final class SimpleToolbarBinding implements ViewBinding {
  public final Toolbar rootView;

  public final Toolbar toolbar;

  public SimpleToolbarBinding(Toolbar rootView, Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  public Toolbar getRoot() {
    return rootView;
  }

  public static SimpleToolbarBinding bind(View rootView) {
    // Casting null does not throw, so without this check bind would return a binding whose fields
    // are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Toolbar toolbar = (Toolbar) rootView;

    return new SimpleToolbarBinding(toolbar, toolbar);
  }
}
