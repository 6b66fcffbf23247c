package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Abstract data binding holder for the content layout. A subclass supplies every field from the
 * mapped views.
 */
public abstract class ContentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final AppCompatRadioButton iconCheckbox;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final IndicatorSeekBar preAmp;

  @NonNull
  public final RelativeLayout previewLayout;

  @NonNull
  public final IndicatorSeekBar seekbar;

  @NonNull
  public final AppCompatRadioButton sortAlbumCheckbox;

  @NonNull
  public final AppCompatRadioButton sortArtistCheckbox;

  @NonNull
  public final AppCompatRadioButton sortTitleCheckbox;

  /**
   * Fields are final and set only here. _localFieldCount is passed to ViewDataBinding unchanged,
   * together with the binding component and root.
   */
  public ContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout headerLayout, TextView headerSubtitle, TextView headerTitle,
      AppCompatRadioButton iconCheckbox, RelativeLayout rootLayout,
      RelativeLayout mainLayout, IndicatorSeekBar preAmp, RelativeLayout previewLayout,
      IndicatorSeekBar seekbar, AppCompatRadioButton sortAlbumCheckbox,
      AppCompatRadioButton sortArtistCheckbox, AppCompatRadioButton sortTitleCheckbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.iconCheckbox = iconCheckbox;
    this.rootLayout = rootLayout;
    this.mainLayout = mainLayout;
    this.preAmp = preAmp;
    this.previewLayout = previewLayout;
    this.seekbar = seekbar;
    this.sortAlbumCheckbox = sortAlbumCheckbox;
    this.sortArtistCheckbox = sortArtistCheckbox;
    this.sortTitleCheckbox = sortTitleCheckbox;
  }
}
