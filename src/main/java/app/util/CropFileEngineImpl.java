/*
 * Starts a uCrop activity from a fragment so that one picture is cropped from the source URI into
 * the destination URI. The options are sized to the screen, and the result comes back through the
 * fragment's activity result under the given request code.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CropFileEngine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 裁剪的图片引擎
 */
public class CropFileEngineImpl implements CropFileEngine {

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // The crop options are built from the full screen width and height in pixels.
        UCrop.Options options = PictureHelper.createCropOptions(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight()
        );
        // uCrop 2.2.0 crops one picture at a time and decodes it itself, so dataSource and the
        // image engine below are not handed to it.
        UCrop uCrop = UCrop.of(srcUri, destinationUri);
        uCrop.withOptions(options);
        UCropImageEngine imageEngine = new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // Loading is skipped when the context is no longer alive, so Glide is never asked
                // to load into a finished activity.
                if (!ActivityUtils.isContextAlive( context)) {
                    return;
                }
                Glide.with(context).load(url).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                if (!ActivityUtils.isContextAlive( context)) {
                    return;
                }
                // override limits the decoded bitmap to maxWidth by maxHeight, and the result goes
                // to the callback rather than into a view.
                Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url)
                        .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (call != null) {
                            call.onCall(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // When Glide clears the target, the callback gets null, so callers must
                        // handle a null bitmap. A failed load calls nothing.
                        if (call != null) {
                            call.onCall(null);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }
                });
            }
        };
        // The intent is built against the fragment's host activity, and the result is delivered to
        // the fragment's onActivityResult with requestCode.
        fragment.startActivityForResult(uCrop.getIntent(fragment.getActivity()), requestCode);
    }

}
