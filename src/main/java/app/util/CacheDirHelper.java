/*
 * Returns a named subdirectory of the app cache directory, creating it and any missing parents;
 * the mkdirs result is ignored.
 */
package app.util;

import android.content.Context;

import java.io.File;

public class CacheDirHelper {

    public static File getOrCreateCacheDir(Context context, String name) {
        File cacheDir = new File(context.getCacheDir(), name);
        cacheDir.mkdirs();
        return cacheDir;
    }
}
