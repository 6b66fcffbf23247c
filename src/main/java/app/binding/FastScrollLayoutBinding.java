/*
 * Collects the views of one RelativeLayout-rooted layout into final fields, built either by bind
 * from an existing view or by inflate from a layout resource. bind checks sixteen child IDs in a
 * fixed order and throws an exception naming the first one it cannot find, so a constructed
 * binding holds no nulls. Two pairs of fields point to the same view: rootLayout and rootView both
 * hold the root, and dividerImage and imageView both hold one child. The root is cast partway
 * through the lookup chain, which decides which error a wrong root class produces.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.evvavia.android.shorealnotes.models.views.FastScrollView;

public final class FastScrollLayoutBinding
  implements ViewBinding
{
  public final RelativeLayout rootView;
  public final FastScrollView scrollView;
  public final TextView titleText;
  /**
   * A ViewStub is only a placeholder until it is inflated. Once inflated, it is replaced in its
   * parent by the new content, so this reference then points to a detached stub, and the content
   * must be reached through the view the stub's inflate returns.
   */
  public final ViewStub attachmentsStub;
  public final CoordinatorLayout coordinatorLayout;
  public final LinearLayout contentLayout;
  public final LinearLayout linearLayout2;
  public final MaterialEditText editText;
  public final LinearLayout linearLayout3;
  public final ImageView imageView;
  // Same view as imageView: the divider icon under the title
  public final ImageView dividerImage;
  // Same view as rootView
  public final RelativeLayout rootLayout;
  public final TextView subtitleText;
  public final ImageView firstImage;
  public final ImageView secondImage;
  public final RelativeLayout relativeLayout;
  public final CoordinatorLayout coordinatorLayout2;
  public final TextView labelText;
  public final LinearLayout bottomPanel;
  
  /**
   * Takes eighteen views for nineteen fields: imageView fills both imageView and dividerImage, and
   * bind passes the root twice, as rootView and rootLayout.
   */
  public FastScrollLayoutBinding(RelativeLayout rootView, FastScrollView fastScrollView, TextView textView, ViewStub viewStub, CoordinatorLayout coordinatorLayout, LinearLayout linearLayout, LinearLayout linearLayout2, MaterialEditText editText, LinearLayout linearLayout3, ImageView imageView, RelativeLayout rootLayout, TextView textView2, ImageView imageView2, ImageView imageView3, RelativeLayout relativeLayout, CoordinatorLayout coordinatorLayout2, TextView textView3, LinearLayout linearLayout4) {
    this.rootView = rootView;
    this.scrollView = fastScrollView;
    this.titleText = textView;
    this.attachmentsStub = viewStub;
    this.coordinatorLayout = coordinatorLayout;
    this.contentLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.editText = editText;
    this.linearLayout3 = linearLayout3;
    this.imageView = imageView;
    this.dividerImage = imageView;
    this.rootLayout = rootLayout;
    this.subtitleText = textView2;
    this.firstImage = imageView2;
    this.secondImage = imageView3;
    this.relativeLayout = relativeLayout;
    this.coordinatorLayout2 = coordinatorLayout2;
    this.labelText = textView3;
    this.bottomPanel = linearLayout4;
  }
  
  /**
   * i is set to each ID just before its lookup, so on the first null it names that ID in the
   * exception. All sixteen child lookups must succeed before the constructor runs.
   */
  public static FastScrollLayoutBinding bind(View paramView) {
    int i = 2131296691;
    FastScrollView fastScrollView1 = ViewBindings.findChildViewById(paramView, 2131296691);
    if (fastScrollView1 != null) {
      i = 2131296734;
      TextView textView1 = ViewBindings.findChildViewById(paramView, 2131296734);
      if (textView1 != null) {
        i = 2131296764;
        ViewStub viewStub1 = ViewBindings.findChildViewById(paramView, 2131296764);
        if (viewStub1 != null) {
          i = 2131296767;
          CoordinatorLayout coordinatorLayout1 = ViewBindings.findChildViewById(paramView, 2131296767);
          if (coordinatorLayout1 != null) {
            i = 2131296768;
            LinearLayout linearLayout1 = ViewBindings.findChildViewById(paramView, 2131296768);
            if (linearLayout1 != null) {
              i = 2131296769;
              LinearLayout linearLayout2 = ViewBindings.findChildViewById(paramView, 2131296769);
              if (linearLayout2 != null) {
                i = 2131296771;
                MaterialEditText materialEditText = ViewBindings.findChildViewById(paramView, 2131296771);
                if (materialEditText != null) {
                  i = 2131296772;
                  LinearLayout linearLayout3 = ViewBindings.findChildViewById(paramView, 2131296772);
                  if (linearLayout3 != null) {
                    i = 2131296785;
                    ImageView imageView1 = ViewBindings.findChildViewById(paramView, 2131296785);
                    if (imageView1 != null) {
                      // The cast sits after the ninth lookup. If paramView is not a
                      // RelativeLayout, a ClassCastException is thrown here, before the remaining
                      // seven IDs are checked; a missing view among the first nine is still
                      // reported by name first.
                      RelativeLayout relativeLayout1 = (RelativeLayout)paramView;
                      i = 2131297089;
                      TextView textView2 = ViewBindings.findChildViewById(paramView, 2131297089);
                      if (textView2 != null) {
                        i = 2131297430;
                        ImageView imageView2 = ViewBindings.findChildViewById(paramView, 2131297430);
                        if (imageView2 != null) {
                          i = 2131297603;
                          ImageView imageView3 = ViewBindings.findChildViewById(paramView, 2131297603);
                          if (imageView3 != null) {
                            i = 2131297604;
                            RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(paramView, 2131297604);
                            if (relativeLayout2 != null) {
                              i = 2131297789;
                              CoordinatorLayout coordinatorLayout2 = ViewBindings.findChildViewById(paramView, 2131297789);
                              if (coordinatorLayout2 != null) {
                                i = 2131297888;
                                TextView textView3 = ViewBindings.findChildViewById(paramView, 2131297888);
                                if (textView3 != null) {
                                  i = 2131297939;
                                  LinearLayout linearLayout4 = ViewBindings.findChildViewById(paramView, 2131297939);
                                  if (linearLayout4 != null) {
                                    // relativeLayout1 appears twice because the root fills both
                                    // the rootView and rootLayout parameters.
                                    return new FastScrollLayoutBinding(relativeLayout1, fastScrollView1, textView1, viewStub1, coordinatorLayout1, linearLayout1, linearLayout2, materialEditText, linearLayout3, imageView1, relativeLayout1, textView2, imageView2, imageView3, relativeLayout2, coordinatorLayout2, textView3, linearLayout4);
                                  }
                                } 
                              } 
                            } 
                          } 
                        } 
                      } 
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // i holds the ID of the lookup that failed, and getResourceName converts it to the full
    // resource name for the message.
    String str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Only this three-argument form exists here, so callers must pass the parent and the attach flag
   * explicitly. A true flag with a null parent throws NullPointerException from addView. Inflating
   * with attachToRoot false keeps the inflated root as the returned view, which bind needs to cast
   * to RelativeLayout.
   */
  public static FastScrollLayoutBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(2131493089, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
