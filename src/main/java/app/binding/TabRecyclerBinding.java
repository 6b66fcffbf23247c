/*
 * Binds a LinearLayout root that holds a RecyclerView and a TabLayout. inflate creates the view
 * from a layout resource, and bind checks the two child IDs in order, throwing with the missing
 * ID's resource name if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

public final class TabRecyclerBinding
  implements ViewBinding
{
  public final RecyclerView recyclerView;
  public final LinearLayout rootView;
  public final TabLayout tabLayout;
  
  public TabRecyclerBinding(LinearLayout paramLinearLayout, RecyclerView paramRecyclerView, TabLayout paramTabLayout) {
    this.rootView = paramLinearLayout;
    this.recyclerView = paramRecyclerView;
    this.tabLayout = paramTabLayout;
  }
  
  /**
   * The RecyclerView is checked first, so if both children are missing only its ID appears in the
   * message. The root is cast only after both children are found.
   */
  public static TabRecyclerBinding bind(View paramView) {
    int i = 2131296880;
    RecyclerView recyclerView = ViewBindings.findChildViewById(paramView, 2131296880);
    if (recyclerView != null) {
      i = 2131297798;
      TabLayout tabLayout = ViewBindings.findChildViewById(paramView, 2131297798);
      if (tabLayout != null)
        return new TabRecyclerBinding((LinearLayout)paramView, recyclerView, tabLayout); 
    } 
    String str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * attachToRoot is false, so the inflated root, not the parent, reaches bind. A true paramBoolean
   * needs a non-null paramViewGroup.
   */
  public static TabRecyclerBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(2131493092, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
