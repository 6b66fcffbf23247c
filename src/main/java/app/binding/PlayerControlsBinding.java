/*
 * Binds a player controls overlay whose RelativeLayout root holds 15 required children. Two of
 * them are included layouts, exposed as their own binding objects. inflate builds the view tree
 * and hands its root to bind. bind looks up each id in order and turns the two include roots into
 * nested bindings through those classes' bind methods. It then either constructs the binding or
 * throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView controlsShadow;

  @NonNull
  public final ImageView forwardButton;

  @NonNull
  public final ImageView rewindButton;

  @NonNull
  public final ImageView lockButton;

  @NonNull
  public final LinearLayout seekBarLayout;

  /**
   * Holds the binding object of an included layout rather than a view. Its root is the view found
   * by id in bind, and the included views are reached through this object.
   */
  @NonNull
  public final ProgressWheelBinding volumeControls;

  @NonNull
  public final MinimalProgressBinding brightnessControls;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout centerPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView totalTimeText;

  @NonNull
  public final TextView fileNameText;

  @NonNull
  public final FrameLayout controlsWrapper;

  @NonNull
  public final LinearLayout statesWrapper;

  /**
   * Only assigns the fields, with no lookup or validation.
   */
  public PlayerControlsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView controlsShadow,
      @NonNull ImageView forwardButton, @NonNull ImageView rewindButton,
      @NonNull ImageView lockButton, @NonNull LinearLayout seekBarLayout,
      @NonNull ProgressWheelBinding volumeControls,
      @NonNull MinimalProgressBinding brightnessControls, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout centerPanel, @NonNull LinearLayout rightPanel,
      @NonNull TextView currentTimeText, @NonNull TextView totalTimeText,
      @NonNull TextView fileNameText, @NonNull FrameLayout controlsWrapper,
      @NonNull LinearLayout statesWrapper) {
    this.rootView = rootView;
    this.controlsShadow = controlsShadow;
    this.forwardButton = forwardButton;
    this.rewindButton = rewindButton;
    this.lockButton = lockButton;
    this.seekBarLayout = seekBarLayout;
    this.volumeControls = volumeControls;
    this.brightnessControls = brightnessControls;
    this.leftPanel = leftPanel;
    this.centerPanel = centerPanel;
    this.rightPanel = rightPanel;
    this.currentTimeText = currentTimeText;
    this.totalTimeText = totalTimeText;
    this.fileNameText = fileNameText;
    this.controlsWrapper = controlsWrapper;
    this.statesWrapper = statesWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root only if asked, so a non-null parent is required
    // whenever attachToParent is true.
    View root = inflater.inflate(2131493095, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id, like the two wrapper ids at the end, comes from the imported uCrop library's R
      // class rather than being written as a number. The lookup handles it the same way as the
      // others.
      id = R.id.controls_shadow;
      ImageView controlsShadow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (controlsShadow == null) {
        break missingId;
      }

      id = 2131296989;
      ImageView forwardButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = 2131296990;
      ImageView rewindButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = 2131296991;
      ImageView lockButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lockButton == null) {
        break missingId;
      }

      id = 2131297095;
      LinearLayout seekBarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

      id = 2131297102;
      // Found as a plain View because it is the root of an included layout. The null check runs
      // first, so ProgressWheelBinding.bind never receives null.
      View volumeControls = ViewBindings.findChildViewById(rootView, id);
      if (volumeControls == null) {
        break missingId;
      }
      ProgressWheelBinding binding_volumeControls = ProgressWheelBinding.bind(volumeControls);

      id = 2131297103;
      View brightnessControls = ViewBindings.findChildViewById(rootView, id);
      if (brightnessControls == null) {
        break missingId;
      }
      // Same two steps for the second include: check for null, then build the nested
      // MinimalProgressBinding from the found view before any later lookup.
      MinimalProgressBinding binding_brightnessControls = MinimalProgressBinding.bind(brightnessControls);

      // The lookup order here decides which id the exception names when several views are missing.
      id = 2131297825;
      LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = 2131297826;
      LinearLayout centerPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerPanel == null) {
        break missingId;
      }

      id = 2131297827;
      LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = 2131297909;
      TextView currentTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = 2131297910;
      TextView totalTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      id = 2131297911;
      TextView fileNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      // The wrapper lookups search all descendants of the root, so views nested inside other
      // containers are found too.
      id = R.id.wrapper_controls;
      FrameLayout controlsWrapper = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (controlsWrapper == null) {
        break missingId;
      }

      id = R.id.wrapper_states;
      LinearLayout statesWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statesWrapper == null) {
        break missingId;
      }

      // Receives the two nested binding objects, not their root views, in the positions the
      // constructor declares for them.
      return new PlayerControlsBinding((RelativeLayout) rootView, controlsShadow, forwardButton,
          rewindButton, lockButton, seekBarLayout, binding_volumeControls, binding_brightnessControls,
          leftPanel, centerPanel, rightPanel, currentTimeText, totalTimeText, fileNameText,
          controlsWrapper, statesWrapper);
    }
    // id still holds the value of the failed lookup, and getResourceName turns it into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
