/*
 * Configuration holding an image loader and a locale, built from a builder whose unset fields are
 * filled with defaults by the AlbumConfig constructor.
 */
package album;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Locale;

public class AlbumConfig {

  public Locale locale;
  public ImageLoader imageLoader;

  public static AlbumConfigBuilder builder(@Nullable Context context) {
    return new AlbumConfigBuilder(context);
  }

  /**
   * A null builder loader becomes ImageLoader.NO_OP, whose methods ignore every call, and a null
   * locale becomes the device default read at construction time.
   */
  public AlbumConfig(AlbumConfigBuilder builder) {
    imageLoader =
        builder.imageLoader == null
            ? ImageLoader.NO_OP
            : builder.imageLoader;
    locale =
        builder.locale == null
            ? Locale.getDefault()
            : builder.locale;
  }

  public ImageLoader getImageLoader() {
    return imageLoader;
  }

  public Locale getLocale() {
    return locale;
  }

  public static final class AlbumConfigBuilder {

    public Locale locale;
    public ImageLoader imageLoader;

    /**
     * The context argument is neither stored nor used.
     */
    public AlbumConfigBuilder(@Nullable Context context) {}

    public AlbumConfig build() {
      return new AlbumConfig(this);
    }
  }
}
