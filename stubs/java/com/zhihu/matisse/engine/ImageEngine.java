// Stand-in for zhihu Matisse's com.zhihu.matisse.engine.ImageEngine (not served): the image loader
// a picker draws its thumbnails with.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
