/*
 * Holds typed references to the views of an image-editing screen for the data binding framework.
 * The constructor hands the framework arguments to ViewDataBinding and then copies each view
 * argument, by position, into a final public field. Once it returns, every field is set and none
 * changes afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evvavia.android.shorealnotes.models.views.EffectiveShapeView;
import com.evvavia.android.shorealnotes.models.views.ImageViewTouch;
import com.yalantis.ucrop.view.UCropView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Abstract because it only declares the fields. ImageEditorBindingImpl finds the views and calls
 * this constructor.
 */
public abstract class ImageEditorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final RelativeLayout controlsLayout;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final GPUImageView gpuImageView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TabLayout modeCategory;

  @NonNull
  public final ImageView modeCrop;

  @NonNull
  public final ImageViewTouch imageView;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final LinearLayout modeLayout;

  @NonNull
  public final ImageView modeShape;

  /**
   * Holds the binding object of an included layout rather than a single view, so the included
   * views are reached through it.
   */
  @NonNull
  public final ContentBinding filterBinding;

  @NonNull
  public final EffectiveShapeView shapeView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UCropView cropView;

  @NonNull
  public final ImageView undoButton;

  public ImageEditorBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ImageView cancelButton, @NonNull ImageView clearButton,
      @NonNull RelativeLayout controlsLayout, @NonNull ViewFlipper flipper,
      @NonNull ViewPager2 listView, @NonNull GPUImageView mGPUImageView,
      @NonNull RelativeLayout mainLayout, @NonNull TabLayout modeCategory,
      @NonNull ImageView modeCrop, @NonNull ImageViewTouch modeDraw,
      @NonNull ImageView modeFilter, @NonNull LinearLayout modeLayout,
      @NonNull ImageView modeShape, @NonNull ContentBinding modeSubLayoutFilter,
      @NonNull EffectiveShapeView modeSubLayoutShape, @NonNull TextView tvTitle,
      @NonNull UCropView ucropLayout, @NonNull ImageView undoButton) {
    // Passes the binding component, root view and local field count through unchanged. The field
    // count tells the framework how many observable slots to track for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    // Several argument names differ from the field they fill: clearButton becomes redoButton,
    // modeDraw becomes imageView and modeFilter becomes menuButton. Callers must therefore match
    // arguments by position, not by name.
    this.redoButton = clearButton;
    this.controlsLayout = controlsLayout;
    this.viewFlipper = flipper;
    this.pager = listView;
    this.gpuImageView = mGPUImageView;
    this.mainLayout = mainLayout;
    this.modeCategory = modeCategory;
    this.modeCrop = modeCrop;
    this.imageView = modeDraw;
    this.menuButton = modeFilter;
    this.modeLayout = modeLayout;
    this.modeShape = modeShape;
    this.filterBinding = modeSubLayoutFilter;
    this.shapeView = modeSubLayoutShape;
    this.tvTitle = tvTitle;
    this.cropView = ucropLayout;
    this.undoButton = undoButton;
  }
}
