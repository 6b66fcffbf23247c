/*
 * Holds direct references to the nineteen views of one inflated layout, so callers reach them
 * without repeated ID lookups. inflate creates the layout from a fixed layout resource, optionally
 * attaches it to a parent, and hands the new view to bind; bind can also be called alone on a view
 * inflated elsewhere. bind looks up each required child in a fixed order. It either builds the
 * binding with every reference non-null or throws an exception naming the first ID it could not
 * find. All fields are final and set once in the constructor, so a binding never changes after it
 * is created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.xiaofeidev.round.RoundImageView;
import com.warkiz.widget.IndicatorSeekBar;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public final class EffectPanelBinding
  implements ViewBinding
{
  /**
   * The view passed to bind, taken by casting rather than by lookup; getRoot returns this same
   * instance.
   */
  public final RelativeLayout rootView;
  public final ImageView imageView;
  public final RelativeLayout relativeLayout;
  public final TextView titleText;
  public final FrameLayout frameLayout;
  public final TextView labelText;
  /**
   * The four AppCompatRadioButton fields are independent references; nothing in this class groups
   * them or keeps their checked states in step.
   */
  public final AppCompatRadioButton firstRadio;
  public final ImageView imageView2;
  public final GPUImageView gpuImageView;
  public final RelativeLayout toolLayout;
  public final RecyclerView recyclerView;
  public final RoundImageView roundImageView;
  public final ImageView imageView3;
  public final IndicatorSeekBar firstSeekBar;
  public final RelativeLayout sideLayout;
  public final IndicatorSeekBar secondSeekBar;
  public final AppCompatRadioButton secondRadio;
  public final AppCompatRadioButton thirdRadio;
  public final AppCompatRadioButton radioButton4;
  
  /**
   * Arguments are stored in the order given, and several land in renamed fields: textView becomes
   * titleText, textView2 becomes labelText, radioButton becomes firstRadio, relativeLayout2
   * becomes toolLayout, relativeLayout3 becomes sideLayout, and the two seek bars become
   * firstSeekBar and secondSeekBar. Swapping two arguments of the same type would still compile
   * but would bind the wrong views.
   */
  public EffectPanelBinding(RelativeLayout rootView, ImageView imageView, RelativeLayout relativeLayout, TextView textView, FrameLayout frameLayout, TextView textView2, AppCompatRadioButton radioButton, ImageView imageView2, GPUImageView gpuImageView, RelativeLayout relativeLayout2, RecyclerView recyclerView, RoundImageView roundImageView, ImageView imageView3, IndicatorSeekBar seekBar, RelativeLayout relativeLayout3, IndicatorSeekBar seekBar2, AppCompatRadioButton radioButton2, AppCompatRadioButton radioButton3, AppCompatRadioButton radioButton4) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.relativeLayout = relativeLayout;
    this.titleText = textView;
    this.frameLayout = frameLayout;
    this.labelText = textView2;
    this.firstRadio = radioButton;
    this.imageView2 = imageView2;
    this.gpuImageView = gpuImageView;
    this.toolLayout = relativeLayout2;
    this.recyclerView = recyclerView;
    this.roundImageView = roundImageView;
    this.imageView3 = imageView3;
    this.firstSeekBar = seekBar;
    this.sideLayout = relativeLayout3;
    this.secondSeekBar = seekBar2;
    this.secondRadio = radioButton2;
    this.thirdRadio = radioButton3;
    this.radioButton4 = radioButton4;
  }
  
  /**
   * Walks the children of paramView one ID at a time, and each nested check runs only when the
   * previous view was found, so the constructor is reached only when all eighteen lookups succeed.
   * i is set just before every lookup to the ID being searched. When a lookup returns null, i
   * still holds that ID after the nesting unwinds, and the thrown message names it. For example,
   * if the fifth lookup fails, i is 2131296813 and the message uses that ID's resource name.
   */
  public static EffectPanelBinding bind(View paramView) {
    // ViewBindings.findChildViewById searches the descendants of paramView, not paramView itself,
    // and returns null when nothing has the ID. Its generic return type lets the result be
    // assigned straight to the expected widget class, so a view of another class under that ID
    // fails with ClassCastException at the assignment instead of returning null.
    int i = 2131296467;
    ImageView imageView1 = ViewBindings.findChildViewById(paramView, 2131296467);
    if (imageView1 != null) {
      i = 2131296506;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(paramView, 2131296506);
      if (relativeLayout1 != null) {
        i = 2131296606;
        TextView textView1 = ViewBindings.findChildViewById(paramView, 2131296606);
        if (textView1 != null) {
          i = 2131296695;
          FrameLayout frameLayout1 = ViewBindings.findChildViewById(paramView, 2131296695);
          if (frameLayout1 != null) {
            i = 2131296813;
            TextView textView2 = ViewBindings.findChildViewById(paramView, 2131296813);
            if (textView2 != null) {
              i = 2131296903;
              AppCompatRadioButton radioButton1 = ViewBindings.findChildViewById(paramView, 2131296903);
              if (radioButton1 != null) {
                i = 2131297049;
                ImageView imageView2 = ViewBindings.findChildViewById(paramView, 2131297049);
                if (imageView2 != null) {
                  i = 2131297050;
                  GPUImageView gPUImageView1 = ViewBindings.findChildViewById(paramView, 2131297050);
                  if (gPUImageView1 != null) {
                    i = 2131297453;
                    RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(paramView, 2131297453);
                    if (relativeLayout2 != null) {
                      i = 2131297473;
                      RecyclerView recyclerView1 = ViewBindings.findChildViewById(paramView, 2131297473);
                      if (recyclerView1 != null) {
                        i = 2131297647;
                        RoundImageView roundImageView1 = ViewBindings.findChildViewById(paramView, 2131297647);
                        if (roundImageView1 != null) {
                          i = 2131297657;
                          ImageView imageView3 = ViewBindings.findChildViewById(paramView, 2131297657);
                          if (imageView3 != null) {
                            i = 2131297666;
                            IndicatorSeekBar seekBar1 = ViewBindings.findChildViewById(paramView, 2131297666);
                            if (seekBar1 != null) {
                              i = 2131297727;
                              RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(paramView, 2131297727);
                              if (relativeLayout3 != null) {
                                i = 2131297953;
                                IndicatorSeekBar seekBar2 = ViewBindings.findChildViewById(paramView, 2131297953);
                                if (seekBar2 != null) {
                                  i = 2131298121;
                                  AppCompatRadioButton radioButton2 = ViewBindings.findChildViewById(paramView, 2131298121);
                                  if (radioButton2 != null) {
                                    i = 2131298124;
                                    AppCompatRadioButton radioButton3 = ViewBindings.findChildViewById(paramView, 2131298124);
                                    if (radioButton3 != null) {
                                      i = 2131298126;
                                      AppCompatRadioButton radioButton4 = ViewBindings.findChildViewById(paramView, 2131298126);
                                      if (radioButton4 != null) {
                                        // Reached only when every child was found. paramView is
                                        // cast to RelativeLayout only here, so a root of any other
                                        // class throws ClassCastException, and only after all
                                        // lookups have passed.
                                        return new EffectPanelBinding((RelativeLayout)paramView, imageView1, relativeLayout1, textView1, frameLayout1, textView2, radioButton1, imageView2, gPUImageView1, relativeLayout2, recyclerView1, roundImageView1, imageView3, seekBar1, relativeLayout3, seekBar2, radioButton2, radioButton3, radioButton4);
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
      } 
    } 
    // Reached when any lookup returned null. getResourceName turns the ID left in i into its full
    // package:type/entry name for the message, and it throws Resources.NotFoundException itself if
    // these resources do not know that ID.
    String str = paramView.getResources().getResourceName(i);
    // The missing required view is reported as a NullPointerException, and no partly filled
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Convenience form with no parent and no attachment. The returned root has no parent, so the
   * layout attributes on its root element are not turned into layout parameters, and the caller
   * must add it to a hierarchy.
   */
  public static EffectPanelBinding inflate(LayoutInflater paramLayoutInflater) {
    return inflate(paramLayoutInflater, null, false);
  }
  
  /**
   * Inflates with attachToRoot false, so the inflater uses paramViewGroup only to build layout
   * parameters. The view is then attached by hand when paramBoolean is true. Attaching this way
   * means bind always receives the inflated root itself, whereas attachToRoot true would have
   * returned the parent. When paramBoolean is true, paramViewGroup must be non-null or addView
   * throws NullPointerException.
   */
  public static EffectPanelBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(2131492913, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public RelativeLayout getRoot() {
    // Returns the same root instance for the whole life of the binding.
    return this.rootView;
  }
}
