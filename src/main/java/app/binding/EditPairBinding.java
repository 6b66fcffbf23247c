/*
 * Wraps a linear-layout row holding two edit texts, an image and two buttons, giving typed access
 * after one inflation. The inflate methods create the view tree and hand it to bind. bind looks up
 * each child by resource ID in a fixed order and builds the binding only when all five are found.
 * The first missing child stops the search and its resource name goes into a NullPointerException,
 * so a layout lacking any of these views fails at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditPairBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText editBox;

  @NonNull
  public final ImageView editBoxImage;

  @NonNull
  public final EditText editBoxSecond;

  @NonNull
  public final Button editEdit;

  @NonNull
  public final Button editEnter;

  public EditPairBinding(@NonNull LinearLayout rootView, @NonNull EditText editBox,
      @NonNull ImageView editBoxImage, @NonNull EditText editBoxSecond, @NonNull Button editEdit,
      @NonNull Button editEnter) {
    this.rootView = rootView;
    this.editBox = editBox;
    this.editBoxImage = editBoxImage;
    this.editBoxSecond = editBoxSecond;
    this.editEdit = editEdit;
    this.editEnter = editEnter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditPairBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so it returns the new root itself. Attaching
    // happens below by hand, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(2131492905, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditPairBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the shared error path,
    // with id still holding the ID that failed.
    missingId: {
      id = 2131296581;
      EditText editBox = ViewBindings.findChildViewById(rootView, id);
      if (editBox == null) {
        break missingId;
      }

      id = 2131296582;
      ImageView editBoxImage = ViewBindings.findChildViewById(rootView, id);
      if (editBoxImage == null) {
        break missingId;
      }

      id = 2131296584;
      EditText editBoxSecond = ViewBindings.findChildViewById(rootView, id);
      if (editBoxSecond == null) {
        break missingId;
      }

      id = 2131296652;
      Button editEdit = ViewBindings.findChildViewById(rootView, id);
      if (editEdit == null) {
        break missingId;
      }

      id = 2131297656;
      Button editEnter = ViewBindings.findChildViewById(rootView, id);
      if (editEnter == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new EditPairBinding((LinearLayout) rootView, editBox, editBoxImage, editBoxSecond,
          editEdit, editEnter);
    }
    // Example: if editEdit is absent, the first three lookups pass, id holds the fourth ID, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
