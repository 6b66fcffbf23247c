/*
 * Binds a RelativeLayout-rooted layout that holds five image views, a tab layout, a toolbar
 * container and one included sub-layout. inflate builds the view from a layout resource and passes
 * it to bind, which checks each child ID in order and throws an exception naming the first one not
 * found. The included layout is the only child not stored as a plain view. bind finds its root and
 * hands it to LotusDrawBinding.bind, then keeps the resulting nested binding in includedLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

public final class TabImageBinding
  implements ViewBinding
{
  public final ImageView fifthImage;
  public final ImageView firstImage;
  public final ImageView fourthImage;
  /**
   * Nested binding for the included sub-layout; its inner views are reached through this object,
   * not through fields of this class.
   */
  public final LotusDrawBinding includedLayout;
  public final RelativeLayout rootView;
  public final ImageView secondImage;
  public final TabLayout tabLayout;
  public final ImageView thirdImage;
  public final LinearLayoutCompat toolbarLayout;
  
  /**
   * Argument order differs from field order: the included binding comes third, between the second
   * and third images, which matches the order in which bind finds them.
   */
  public TabImageBinding(RelativeLayout paramRelativeLayout, ImageView paramImageView1, ImageView paramImageView2, LotusDrawBinding paramIncludedLayoutBinding, ImageView paramImageView3, ImageView paramImageView4, ImageView paramImageView5, LinearLayoutCompat paramLinearLayoutCompat, TabLayout paramTabLayout) {
    this.rootView = paramRelativeLayout;
    this.firstImage = paramImageView1;
    this.secondImage = paramImageView2;
    this.includedLayout = paramIncludedLayoutBinding;
    this.thirdImage = paramImageView3;
    this.fourthImage = paramImageView4;
    this.fifthImage = paramImageView5;
    this.toolbarLayout = paramLinearLayoutCompat;
    this.tabLayout = paramTabLayout;
  }
  
  public static TabImageBinding bind(View paramView) {
    int i = 2131296379;
    ImageView imageView3 = ViewBindings.findChildViewById(paramView, 2131296379);
    if (imageView3 != null) {
      i = 2131296383;
      ImageView imageView4 = ViewBindings.findChildViewById(paramView, 2131296383);
      if (imageView4 != null) {
        i = 2131296586;
        // The include is looked up as a plain View because only its root is needed here; the views
        // inside it are resolved by LotusDrawBinding.bind. Nothing here catches exceptions, so
        // anything that call throws passes straight out of this method.
        View view = ViewBindings.findChildViewById(paramView, 2131296586);
        if (view != null) {
          LotusDrawBinding includedLayoutBinding = LotusDrawBinding.bind(view);
          // i is set again after the delegation, so the message below only ever names IDs of this
          // layout's own children.
          i = 2131296643;
          ImageView imageView5 = ViewBindings.findChildViewById(paramView, 2131296643);
          if (imageView5 != null) {
            i = 2131297272;
            ImageView imageView6 = ViewBindings.findChildViewById(paramView, 2131297272);
            if (imageView6 != null) {
              i = 2131297345;
              ImageView imageView7 = ViewBindings.findChildViewById(paramView, 2131297345);
              if (imageView7 != null) {
                i = 2131297438;
                LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(paramView, 2131297438);
                if (linearLayoutCompat != null) {
                  i = 2131297779;
                  TabLayout tabLayout = ViewBindings.findChildViewById(paramView, 2131297779);
                  if (tabLayout != null)
                    return new TabImageBinding((RelativeLayout)paramView, imageView3, imageView4, includedLayoutBinding, imageView5, imageView6, imageView7, linearLayoutCompat, tabLayout); 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    String str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * No-parent form: the root gets no layout parameters from a parent and is not attached to one.
   */
  public static TabImageBinding inflate(LayoutInflater paramLayoutInflater) {
    return inflate(paramLayoutInflater, null, false);
  }
  
  /**
   * attachToRoot false keeps the inflated root as the view handed to bind. When paramBoolean is
   * true, paramViewGroup must be non-null for addView.
   */
  public static TabImageBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(2131492918, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
