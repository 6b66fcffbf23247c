// Stand-in for com.yalantis.ucrop.UCropImageEngine of the lucksiege uCrop fork (not served; the
// served com.yalantis:ucrop 2.2.0 has no such type): the image loader a cropper asks to show and to
// decode the picture being cropped.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {
    /** Shows the picture at url in imageView. */
    void loadImage(Context context, String url, ImageView imageView);

    /** Decodes the picture at url, at most maxWidth x maxHeight, and hands it to call. */
    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
