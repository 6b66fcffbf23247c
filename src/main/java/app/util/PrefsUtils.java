/*
 * Reads and writes int values in a named private SharedPreferences file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public static int getIntPref(Context context, String preferencesName, String prefName) {
        return getPrefs(context, preferencesName).getInt(prefName, 0);
    }

    public static final SharedPreferences getPrefs(Context context, String prefMainForm) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(prefMainForm, 0);
    }

    public static void putIntPref(Context context, String preferencesName, String prefName, int val) {
        SharedPreferences prefs = getPrefs(context, preferencesName);
        SharedPreferences.Editor spEditor = prefs.edit();
        spEditor.putInt(prefName, val);
        // commit writes synchronously. The clear() afterwards only marks this editor, which is
        // never committed again, so the stored values stay.
        spEditor.commit();
        spEditor.clear();
    }
}
