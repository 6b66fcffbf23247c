/*
 * Builds uCrop option sets for two crop screens and supplies the folder for crop output.
 * createCropOptions starts from the caller's aspect ratio and takes bar colours from a default
 * PictureSelectorStyle, falling back to black bars and white widgets, and it also ensures the
 * output folder exists. createSelectorBuilder offers a fixed list of preset ratios with fixed
 * black and white colours and picks the output format from the attachment's MIME type.
 * getCropOutputDir creates the Sandbox folder under the app's external files directory on demand.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.StyleUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;

public class PictureHelper {


    public static UCrop.Options createCropOptions(int setAspectRatioX, int setAspectRatioY) {



        UCrop.Options options = new UCrop.Options();
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();

        {
            options.setHideBottomControls(false);
            options.setFreeStyleCropEnabled(true);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            options.setCircleDimmedLayer(false);
            // Sets only the starting ratio; free-style crop stays enabled, so the user can still
            // resize the frame away from it.
            options.withAspectRatio(setAspectRatioX, setAspectRatioY);



            // Creates the Sandbox folder if it is missing.
            // uCrop 2.2.0 writes to the destination uri its caller gives; it has no output folder,
            // drag-to-centre, GIF/WebP or multiple-crop options.
            getCropOutputDir();
            options.setActiveWidgetColor(Color.parseColor("#33C710"));

            // Quality 100 is the highest compression quality setting, and the multiplier allows
            // zooming up to 100 times the minimum image scale.
            options.setCompressionQuality(100);
            options.setMaxScaleMultiplier(100);


            // The style is newly built, so these colours are the library defaults. A zero status
            // bar colour, or one the library rejects, gives black bars, and a rejected title
            // colour gives white widgets.
            if (selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
                SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
                int statusBarColor = mainStyle.getStatusBarColor();
                if (StyleUtils.checkStyleValidity(statusBarColor)) {
                    options.setStatusBarColor(statusBarColor);
                    options.setToolbarColor(statusBarColor);
                } else {
                    options.setStatusBarColor(Color.BLACK);
                    options.setToolbarColor(Color.BLACK);
                }
                TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
                if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                    options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
                } else {
                    options.setToolbarWidgetColor(Color.WHITE);
                }
            } else {
                options.setStatusBarColor(Color.BLACK);
                options.setToolbarColor(Color.BLACK);
                options.setToolbarWidgetColor(Color.WHITE);
            }

        }

        return options;

    }


    @SuppressLint("WrongConstant")
    public static UCrop.Options createSelectorBuilder(Context context, Attachment attach) {


        UCrop.Options builder = new UCrop.Options();



        {
            // The first argument is the index of the ratio selected on open, here the third entry.
            // Its 0:0 values, together with withAspectRatio(0, 0f) and useSourceImageAspectRatio,
            // start the crop at the image's own proportions.
            builder.setAspectRatioOptions(2, new AspectRatio("1:2", 1, 2), new AspectRatio("3:4", 3, 4), new AspectRatio("原始比例", 0, 0), new AspectRatio("1:1", 1, 1), new AspectRatio("16:9", 16, 9)
            );
            builder.withAspectRatio(0, 0f);
            builder.useSourceImageAspectRatio();
            builder.setAllowedGestures(3, 0, 3);
            builder.setToolbarTitle(context.getString(R.string.having_space));

            // keep PNG attachments as PNG, everything else is saved as JPEG
            builder.setCompressionFormat((attach.getMime_type()!=null&&attach.getMime_type().equals("image/png"))?Bitmap.CompressFormat.PNG: Bitmap.CompressFormat.JPEG);
            builder.setCropGridColumnCount(2);


            builder.setCircleDimmedLayer(false);

            // Zoom is limited to five times the minimum scale, far less than the 100 used in
            // createCropOptions.
            builder.setMaxScaleMultiplier(5);
            builder.setHideBottomControls(false);
            builder.setFreeStyleCropEnabled(true);
            builder.setShowCropGrid(true);
            builder.setShowCropFrame(true);

            builder.setToolbarWidgetColor( Color.parseColor("#ffffff"));
            builder.setActiveWidgetColor(Color.parseColor("#33C710"));
            builder.setDimmedLayerColor(Color.parseColor("#AA000000"));


            builder.setToolbarColor(Color.parseColor("#000000"));
            builder.setStatusBarColor(Color.parseColor("#000000"));
            builder.setCropGridColor(Color.parseColor("#ffffff"));
            builder.setCropFrameColor(Color.parseColor("#ffffff"));

        }



        return builder;
    }
    /**
     * Returns the path with a trailing separator so callers can append a file name directly;
     * mkdirs also creates any missing parent folders.
     */
    public static String getCropOutputDir() {
        File iexternal=DalnovioNotes.getAppContext().getExternalFilesDir("");
        File isandbox=new File(iexternal.getAbsolutePath(),"Sandbox");
        if(!isandbox.exists()){
            isandbox.mkdirs();
        }


        return isandbox.getAbsolutePath()+ File.separator;
    }


}
