/*
 * Binds the views of an already inflated LinearLayout into final fields. The class has no inflate
 * method, so the caller obtains the view first and passes it to bind. bind checks five children in
 * order, throws an exception naming the first missing ID, and passes the root in as both rootView
 * and rootLayout.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rengwuxian.materialedittext.MaterialEditText;

public final class MaterialEditBinding
  implements ViewBinding
{
  public final LinearLayout rootView;
  public final ViewStub stubView;
  public final MaterialEditText editText;
  public final LinearLayout firstLayout;
  // Same view as rootView
  public final LinearLayout rootLayout;
  public final TextView titleText;
  public final TextView subtitleText;
  
  public MaterialEditBinding(LinearLayout rootView, ViewStub stubView, MaterialEditText editText, LinearLayout firstLayout, LinearLayout rootLayout, TextView titleText, TextView subtitleText) {
    this.rootView = rootView;
    this.stubView = stubView;
    this.editText = editText;
    this.firstLayout = firstLayout;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
  
  /**
   * paramView is cast after the third lookup, so a root that is not a LinearLayout fails there
   * with ClassCastException, before the last two IDs are checked.
   */
  public static MaterialEditBinding bind(View paramView) {
    int i = 2131296765;
    ViewStub viewStub = ViewBindings.findChildViewById(paramView, 2131296765);
    if (viewStub != null) {
      i = 2131296766;
      MaterialEditText materialEditText = ViewBindings.findChildViewById(paramView, 2131296766);
      if (materialEditText != null) {
        i = 2131296770;
        LinearLayout linearLayout2 = ViewBindings.findChildViewById(paramView, 2131296770);
        if (linearLayout2 != null) {
          LinearLayout linearLayout3 = (LinearLayout)paramView;
          i = 2131296823;
          TextView textView1 = ViewBindings.findChildViewById(paramView, 2131296823);
          if (textView1 != null) {
            i = 2131297888;
            TextView textView2 = ViewBindings.findChildViewById(paramView, 2131297888);
            if (textView2 != null)
              return new MaterialEditBinding(linearLayout3, viewStub, materialEditText, linearLayout2, linearLayout3, textView1, textView2); 
          } 
        } 
      } 
    } 
    // Reached on the first null lookup, when i names that view's ID.
    String str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
