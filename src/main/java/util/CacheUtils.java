package util;

import android.content.Context;

import java.io.File;

import app.util.BitmapSaver;

/**
 * Scratch directories in the app cache for extracted video frames.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static String createCacheDir(Context context) {
        return BitmapSaver.getTempDir(context);
    }

    public static boolean delete(File file) {
        return BitmapSaver.delete(file);
    }
}
