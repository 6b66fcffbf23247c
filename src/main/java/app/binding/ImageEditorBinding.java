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
 * Abstract data-binding base for the image editor layout. The subclass supplies the concrete views
 * from its mapped bindings array and tracks dirty state.
 */
public abstract class ImageEditorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final RelativeLayout controlsLayout;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ViewPager2 listView;

  @NonNull
  public final GPUImageView mGPUImageView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TabLayout modeCategory;

  @NonNull
  public final ImageView modeCrop;

  @NonNull
  public final ImageViewTouch modeDraw;

  @NonNull
  public final ImageView modeFilter;

  @NonNull
  public final LinearLayout modeLayout;

  @NonNull
  public final ImageView modeShape;

  /**
   * This field is a nested binding for an included layout, not a View. Its own root view sits
   * inside this layout.
   */
  @NonNull
  public final ContentBinding modeSubLayoutFilter;

  @NonNull
  public final EffectiveShapeView modeSubLayoutShape;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UCropView ucropLayout;

  @NonNull
  public final ImageView undoButton;

  /**
   * _bindingComponent, _root and _localFieldCount go unchanged to ViewDataBinding. The fields are
   * assigned only after super returns.
   */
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
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.clearButton = clearButton;
    this.controlsLayout = controlsLayout;
    this.flipper = flipper;
    this.listView = listView;
    this.mGPUImageView = mGPUImageView;
    this.mainLayout = mainLayout;
    this.modeCategory = modeCategory;
    this.modeCrop = modeCrop;
    this.modeDraw = modeDraw;
    this.modeFilter = modeFilter;
    this.modeLayout = modeLayout;
    this.modeShape = modeShape;
    this.modeSubLayoutFilter = modeSubLayoutFilter;
    this.modeSubLayoutShape = modeSubLayoutShape;
    this.tvTitle = tvTitle;
    this.ucropLayout = ucropLayout;
    this.undoButton = undoButton;
  }
}
