package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes frames as JPEG files into a scratch directory of the app cache, and removes them again.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    /**
     * Saves the bitmap as folder/name and returns the file's path, or null when it could not be
     * written.
     */
    public static String saveBitmap(Bitmap bitmap, String folder, String name) {
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A new, empty directory for the frames of one video.
     */
    public static String getTempDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "frames/" + System.currentTimeMillis());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getTempDirPath(Context context) {
        return getTempDir(context);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
