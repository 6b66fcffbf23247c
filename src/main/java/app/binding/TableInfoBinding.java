/*
 * Holds references to the views of one layout rooted in a LinearLayoutCompat: five text views, a
 * nested LinearLayoutCompat, a TableLayout and a RoundImageView. inflate creates the layout and
 * calls bind, which checks eight child IDs in order and throws an exception naming the first
 * missing one, so every field of a constructed binding is non-null. The root is stored twice, as
 * rootView and rootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.xiaofeidev.round.RoundImageView;

public final class TableInfoBinding
  implements ViewBinding
{
  public final LinearLayoutCompat rootView;
  public final TextView textView;
  /**
   * A child container, a different view from the root even though both are LinearLayoutCompat.
   */
  public final LinearLayoutCompat linearLayout;
  public final TextView textView2;
  public final TableLayout tableLayout;
  public final TextView textView3;
  public final RoundImageView roundImage;
  // Same view as rootView
  public final LinearLayoutCompat rootLayout;
  public final TextView textView4;
  public final TextView textView5;
  
  /**
   * rootView and rootLayout are separate parameters, but bind passes the same object to both.
   */
  public TableInfoBinding(LinearLayoutCompat rootView, TextView textView, LinearLayoutCompat linearLayout, TextView textView2, TableLayout tableLayout, TextView textView3, RoundImageView roundImageView, LinearLayoutCompat rootLayout, TextView textView4, TextView textView5) {
    this.rootView = rootView;
    this.textView = textView;
    this.linearLayout = linearLayout;
    this.textView2 = textView2;
    this.tableLayout = tableLayout;
    this.textView3 = textView3;
    this.roundImage = roundImageView;
    this.rootLayout = rootLayout;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }
  
  /**
   * Lookups run in the order of the constructor's parameters, skipping the root. i tracks the
   * current ID, so the exception at the end names the first absent view.
   */
  public static TableInfoBinding bind(View paramView) {
    int i = 2131296469;
    TextView textView1 = ViewBindings.findChildViewById(paramView, 2131296469);
    if (textView1 != null) {
      i = 2131296498;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(paramView, 2131296498);
      if (linearLayoutCompat != null) {
        i = 2131296576;
        TextView textView2 = ViewBindings.findChildViewById(paramView, 2131296576);
        if (textView2 != null) {
          i = 2131296905;
          TableLayout tableLayout = ViewBindings.findChildViewById(paramView, 2131296905);
          if (tableLayout != null) {
            i = 2131297180;
            TextView textView3 = ViewBindings.findChildViewById(paramView, 2131297180);
            if (textView3 != null) {
              i = 2131297189;
              RoundImageView roundImageView = ViewBindings.findChildViewById(paramView, 2131297189);
              if (roundImageView != null) {
                // The cast comes after the sixth lookup, so a root of another class throws
                // ClassCastException here even when the last two children are also missing.
                LinearLayoutCompat linearLayoutCompat1 = (LinearLayoutCompat)paramView;
                i = 2131297641;
                TextView textView4 = ViewBindings.findChildViewById(paramView, 2131297641);
                if (textView4 != null) {
                  i = 2131297955;
                  TextView textView5 = ViewBindings.findChildViewById(paramView, 2131297955);
                  if (textView5 != null)
                    return new TableInfoBinding(linearLayoutCompat1, textView1, linearLayoutCompat, textView2, tableLayout, textView3, roundImageView, linearLayoutCompat1, textView4, textView5); 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // getResourceName throws Resources.NotFoundException itself if i is not a known ID, and that
    // exception then replaces the message built here.
    String str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Attaches the view nowhere; the caller must add the returned root to a hierarchy.
   */
  public static TableInfoBinding inflate(LayoutInflater paramLayoutInflater) {
    return inflate(paramLayoutInflater, null, false);
  }
  
  /**
   * attachToRoot false keeps the value returned by inflate as the new root, which bind casts. When
   * paramBoolean is true, the view is added to paramViewGroup afterwards, so that parent must be
   * non-null.
   */
  public static TableInfoBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(2131492914, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public LinearLayoutCompat getRoot() {
    return this.rootView;
  }
}
