package logging;

import android.util.Log;

/**
 * Debug messages of the video player, written to the log under one tag.
 */
public final class Logger {

    private static final String TAG = "VideoPlayer";

    private Logger() {
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
