/*
 * Adapts Luban image compression to the picture library's CompressFileEngine callback: each source
 * Uri is compressed, and its result path is reported back keyed by the source.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.Luban;

/**
 * Image Compress engine
 */
public class ImageCompressEngine implements CompressFileEngine {

    public static String createCompressedName(String source) {
        String suffix;
        // Keeps the text from the last dot, so photo.png yields CMP_ plus the generated name plus
        // .png. Names without a dot get .jpg.
        int lastIndex = source.lastIndexOf(".");
        if (lastIndex != -1) {
            suffix = source.substring(lastIndex);
        } else {
            suffix = ".jpg";
        }
        return DateUtils.getCreateFileName("CMP_") + suffix;
    }

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        // ignoreBy(2000) sets Luban's threshold below which files are left uncompressed, and the
        // rename listener names each output file.
        Luban.with(context)
                .load(source)
                .ignoreBy(2000)
                .setRenameListener(ImageCompressEngine::createCompressedName)
                .setCompressListener(new OnNewCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        // A null listener is tolerated, and the results are simply dropped.
                        if (call != null) {
                            call.onCallback(source, compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        if (call != null) {
                            // A null path reports failure for this source.
                            call.onCallback(source, null);
                        }
                    }
                }).launch();
    }
}
