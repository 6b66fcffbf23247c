/*
 * Binds a media player screen whose LinearLayout root holds 21 required child views, including a
 * GPUPlayerView, a playlist and three seek bars. inflate builds the tree and passes its root to
 * bind, which looks up each id in turn and casts each result to its field's type. The first null
 * result stops the search and produces a NullPointerException naming that id. The constructor is
 * called only when all 21 are present, so every field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.evvavia.android.shorealnotes.models.views.GPUPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * getRoot returns the LinearLayout the whole layout hangs from, and every other field is a
 * descendant of it.
 */
public final class PlayerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout controlsLayout;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final TextView elapsedText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final GPUPlayerView playerView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RecyclerView playlistView;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final ImageView prevButton;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final SpinKitView loadingView;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final SeekBar volumeBar;

  @NonNull
  public final SeekBar brightnessBar;

  @NonNull
  public final FrameLayout overlayContainer;

  /**
   * Stores the arguments unchanged and in order. The constructor does no lookups or null checks of
   * its own, so whoever calls it must pass found views.
   */
  public PlayerBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout controlsLayout,
      @NonNull ImageView coverImage, @NonNull TextView titleText, @NonNull ImageView playButton,
      @NonNull FrameLayout videoContainer, @NonNull TextView elapsedText,
      @NonNull TextView durationText, @NonNull GPUPlayerView playerView, @NonNull TextView nameText,
      @NonNull RecyclerView playlistView, @NonNull ImageView nextButton,
      @NonNull SeekBar progressBar, @NonNull ImageView prevButton,
      @NonNull RelativeLayout bottomBar, @NonNull SpinKitView loadingView,
      @NonNull ImageView shareButton, @NonNull ImageView closeButton,
      @NonNull TextView subtitleText, @NonNull SeekBar volumeBar, @NonNull SeekBar brightnessBar,
      @NonNull FrameLayout overlayContainer) {
    this.rootView = rootView;
    this.controlsLayout = controlsLayout;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.playButton = playButton;
    this.videoContainer = videoContainer;
    this.elapsedText = elapsedText;
    this.durationText = durationText;
    this.playerView = playerView;
    this.nameText = nameText;
    this.playlistView = playlistView;
    this.nextButton = nextButton;
    this.progressBar = progressBar;
    this.prevButton = prevButton;
    this.bottomBar = bottomBar;
    this.loadingView = loadingView;
    this.shareButton = shareButton;
    this.closeButton = closeButton;
    this.subtitleText = subtitleText;
    this.volumeBar = volumeBar;
    this.brightnessBar = brightnessBar;
    this.overlayContainer = overlayContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, then adds the root only when asked. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(2131493093, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so it always names the view that caused a break out
    // of the labeled block.
    int id;
    missingId: {
      // The lookups follow this fixed order, which decides which id is reported when several are
      // missing.
      id = 2131296505;
      RelativeLayout controlsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = 2131296560;
      ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = 2131296606;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131296639;
      ImageView playButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = 2131296695;
      FrameLayout videoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = 2131296813;
      TextView elapsedText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (elapsedText == null) {
        break missingId;
      }

      id = 2131296837;
      TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      // The custom player view is cast like the standard widgets. A view with this id but of
      // another class raises ClassCastException, not the missing-view error.
      id = 2131296873;
      GPUPlayerView playerView = (GPUPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = 2131296876;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The playlist RecyclerView is returned bare; this class sets no adapter or layout manager
      // on it.
      id = 2131296880;
      RecyclerView playlistView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (playlistView == null) {
        break missingId;
      }

      id = 2131297320;
      ImageView nextButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // progressBar, volumeBar and brightnessBar share the SeekBar type but are separate views
      // with separate ids. bind gives each its own field and sets no listeners or ranges on any of
      // them.
      id = 2131297616;
      SeekBar progressBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131297659;
      ImageView prevButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      // The search covers all descendants of the root, not just its direct children, so views
      // nested inside other containers are still found.
      id = 2131297787;
      RelativeLayout bottomBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = 2131297801;
      SpinKitView loadingView = (SpinKitView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131297820;
      ImageView shareButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = 2131297822;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131297824;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297928;
      SeekBar volumeBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (volumeBar == null) {
        break missingId;
      }

      // brightnessBar is looked up before overlayContainer. Only this order, not the id values,
      // decides which missing id is reported first.
      id = 2131298070;
      SeekBar brightnessBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (brightnessBar == null) {
        break missingId;
      }

      id = 2131298065;
      FrameLayout overlayContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The LinearLayout cast on the root is the one
      // step here that can still fail.
      return new PlayerBinding((LinearLayout) rootView, controlsLayout, coverImage, titleText,
          playButton, videoContainer, elapsedText, durationText, playerView, nameText, playlistView,
          nextButton, progressBar, prevButton, bottomBar, loadingView, shareButton, closeButton,
          subtitleText, volumeBar, brightnessBar, overlayContainer);
    }
    // getResourceName turns the numeric id into its resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
