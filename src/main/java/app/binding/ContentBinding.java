/*
 * Holds typed references to twelve views of one data-binding layout as final fields, so callers
 * reach them without lookups. A concrete subclass gathers the views and passes them to the
 * constructor. The binding component, root and local field count go straight to ViewDataBinding.
 * Several constructor parameter names differ from the field names they feed, so the assignment
 * order decides which view lands in which field.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

import com.warkiz.widget.IndicatorSeekBar;

public abstract class ContentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView primaryLabel;

  @NonNull
  public final TextView secondaryLabel;

  @NonNull
  public final AppCompatRadioButton modeRadio3;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout modeGroup;

  @NonNull
  public final IndicatorSeekBar primarySeekBar;

  @NonNull
  public final RelativeLayout secondaryRow;

  @NonNull
  public final IndicatorSeekBar secondarySeekBar;

  @NonNull
  public final AppCompatRadioButton modeRadio0;

  @NonNull
  public final AppCompatRadioButton modeRadio1;

  @NonNull
  public final AppCompatRadioButton sortTitleCheckbox;

  /**
   * Each argument is stored by position, not by name: iconCheckbox lands in modeRadio3, preAmp in
   * primarySeekBar and mainLayout in modeGroup. Callers must pass views in exactly this parameter
   * order.
   */
  public ContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout headerLayout, TextView headerSubtitle, TextView headerTitle,
      AppCompatRadioButton iconCheckbox, RelativeLayout rootLayout,
      RelativeLayout mainLayout, IndicatorSeekBar preAmp, RelativeLayout previewLayout,
      IndicatorSeekBar seekbar, AppCompatRadioButton sortAlbumCheckbox,
      AppCompatRadioButton sortArtistCheckbox, AppCompatRadioButton sortTitleCheckbox) {
    // The base constructor must run first; it keeps the component and root and takes the count of
    // observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.primaryLabel = headerSubtitle;
    this.secondaryLabel = headerTitle;
    this.modeRadio3 = iconCheckbox;
    this.rootLayout = rootLayout;
    this.modeGroup = mainLayout;
    this.primarySeekBar = preAmp;
    this.secondaryRow = previewLayout;
    this.secondarySeekBar = seekbar;
    this.modeRadio0 = sortAlbumCheckbox;
    this.modeRadio1 = sortArtistCheckbox;
    this.sortTitleCheckbox = sortTitleCheckbox;
  }
}
