/*
 * Thin wrappers over the app's default SharedPreferences. Every read and write goes through
 * getPrefs, and writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PrefsHelper {

    public static boolean getBoolean2(String name, boolean defaultvalue, Context context) {
        return getPrefs(context).getBoolean(name, defaultvalue);
    }

    public static SharedPreferences.Editor editPrefs(Context context) {
        return getPrefs(context).edit();
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString2(String name, String defaultvalue, Context context) {
        // Throws ClassCastException if the key holds a value that is not a string.
        return getPrefs(context).getString(name, defaultvalue);
    }

    public static void putString2(String name, String value, Context context) {
        editPrefs(context).putString(name, value).apply();
    }

    public static void removePref(String name, Context context) {
        editPrefs(context).remove(name).apply();
    }


}
