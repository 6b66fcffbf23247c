/*
 * Holds a shared AlbumConfig and creates pickers bound to an activity.
 */
package album;

import android.app.Activity;

import androidx.annotation.NonNull;

import album.options.MultipleOptions;
import album.options.SingleOptions;
import album.picker.ActivityPicker;
import album.picker.Picker;

public final class Album {

  public static AlbumConfig instance;

  public static AlbumConfig getInstance() {
    if (instance == null) {
      // With a null context the builder leaves both fields unset, so the config falls back to
      // ImageLoader.NO_OP and the default locale.
      instance = AlbumConfig.builder(null).build();
    }
    return instance;
  }

  @NonNull
  public static Picker<MultipleOptions, SingleOptions> create(@NonNull Activity activity) {
    return new ActivityPicker(activity);
  }
}
