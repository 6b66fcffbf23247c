/*
 * Inflates or binds a RelativeLayout-rooted form with an icon, three EditText inputs and a
 * RoundButton. Both inflate overloads end in bind. bind looks up five required children in order
 * and throws a NullPointerException naming the first that is absent. Every field of a returned
 * binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kproduce.roundcorners.RoundButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditFormBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final ImageView iconView;

  public final EditText inputOne;

  public final RoundButton submitButton;

  public final EditText inputTwo;

  public final EditText inputThree;

  public EditFormBinding(RelativeLayout rootView, ImageView iconView, EditText inputOne,
      RoundButton submitButton, EditText inputTwo, EditText inputThree) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.inputOne = inputOne;
    this.submitButton = submitButton;
    this.inputTwo = inputTwo;
    this.inputThree = inputThree;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment. The root gets no LayoutParams from a parent, and
   * the caller must add it to a hierarchy itself.
   */
  public static EditFormBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams from parent
    // while still returning the layout's own root, which bind needs. Inflating with true would
    // return parent instead.
    View root = inflater.inflate(2131492945, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call fails with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditFormBinding bind(View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = 2131296642;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131296678;
      EditText inputOne = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputOne == null) {
        break missingId;
      }

      id = 2131296680;
      // A view of another type at this id makes the cast throw ClassCastException rather than
      // produce null.
      RoundButton submitButton = (RoundButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131298044;
      EditText inputTwo = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputTwo == null) {
        break missingId;
      }

      id = 2131298045;
      EditText inputThree = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputThree == null) {
        break missingId;
      }

      return new EditFormBinding((RelativeLayout) rootView, iconView, inputOne, submitButton,
          inputTwo, inputThree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
