package album;

import android.widget.ImageView;

import com.yanzhenjie.album.AlbumFile;

public interface ImageLoader {

  /**
   * Loads nothing and leaves image views unchanged. It lets callers run without null checks.
   */
  ImageLoader NO_OP =
      new ImageLoader() {
        @Override
        public void loadAlbumFile(ImageView imageView, AlbumFile albumFile) {}

        @Override
        public void loadPath(ImageView imageView, String sourcePath) {}
      };

  /** Loads the image at the given path into the image view. */
  void loadPath(ImageView imageView, String sourcePath);

  /** Loads the given album file into the image view. */
  void loadAlbumFile(ImageView imageView, AlbumFile albumFile);
}
