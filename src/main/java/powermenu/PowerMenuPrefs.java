/*
 * Process-wide wrapper over a private SharedPreferences file, used for reading and writing int
 * values such as a menu's selected index.
 */
package powermenu;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerMenuPrefs {

  public final SharedPreferences preferences;
  private static final String PREFS = "com.skydoves.powermenu";

  public static PowerMenuPrefs instance;

  public PowerMenuPrefs(final Context context) {
    preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /**
   * Returns null until init has been called; ItemAdapter checks for null before saving.
   */
  public static PowerMenuPrefs getInstance() {
    return instance;
  }

  public static void init(final Context context) {
    instance = new PowerMenuPrefs(context);
  }

  public int getInt(String key, int defValue) {
    return preferences.getInt(key, defValue);
  }

  public void putInt(String key, int value) {
    // apply updates the in-memory value at once and writes it to disk in the background.
    preferences.edit().putInt(key, value).apply();
  }
}
