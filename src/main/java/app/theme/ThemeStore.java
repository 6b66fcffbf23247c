/*
 * Keeps app theme colours in a private SharedPreferences file. Static getters return a stored
 * colour, or a default resolved from the theme through AttrUtil when none is stored. An instance
 * works as a builder: edit2 creates one with its own editor, and the set methods queue values on
 * it and return this for chaining. Nothing is written until apply commits, which also records a
 * change time and the configured flag that ThemeUtils checks.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.appcompat.R;

import app.compat.ContextResources;
import app.theme.util.AttrUtil;
import app.theme.util.ColorUtil;

public final class ThemeStore {
    public final static String PREFERENCES_NAME = "[[sample_app-theme-helper]]";
    public final static String VERSION = "is_configured_version";
    public final static String KEY_VALUES_CHANGED = "values_changed";
    public final static String KEY_CONFIGURED = "is_configured";
    public final static String KEY_PRIMARY_COLOR = "primary_color";
    public final static String KEY_PRIMARY_COLOR_DARK = "primary_color_dark";
    public final static String KEY_ACCENT_COLOR = "accent_color";
    public final static String KEY_TEXT_COLOR_PRIMARY = "text_color_primary";
    public final static String KEY_TEXT_COLOR_SECONDARY = "text_color_secondary";
    public final static String KEY_AUTO_GENERATE_PRIMARY_DARK = "auto_generate_primarydark";
    public final Context context;
    /**
     * Opened once in the constructor. Every setter on this instance queues into it, so a later put
     * for the same key replaces an earlier one before apply.
     */
    public final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public ThemeStore(final Context context) {
        this.context = context;
        this.editor = getPreferences(context).edit();
    }

    public static boolean isAutoGeneratePrimaryDark(final Context context) {
        return getPreferences(context).getBoolean(KEY_AUTO_GENERATE_PRIMARY_DARK, true);
    }

    public static ThemeStore edit2(final Context context) {
        return new ThemeStore(context);
    }

    public static boolean isConfigured(final Context context) {
        return getPreferences(context).getBoolean(KEY_CONFIGURED, false);
    }

    public static int getAccentColor(final Context context) {
        // Without a stored value, the default comes from AttrUtil resolving colorAccent, with a
        // fixed colour passed as its fallback.
        return getPreferences(context).getInt(KEY_ACCENT_COLOR, AttrUtil.resolveColorOrDefault(context, R.attr.colorAccent, Color.parseColor("#263238")));
    }

    /**
     * Stores the given version if it is newer than the stored one.
     *
     * @return false if the version was newer and has been stored, true otherwise
     */
    @SuppressLint("CommitPrefEdits")
    public static boolean updateConfiguredVersion(final Context context, int version) {
        SharedPreferences prefs = getPreferences(context);
        // The stored version defaults to -1, so a first call with 0 or more stores it and returns
        // false. A repeat with the same or a lower version returns true and writes nothing.
        if (version > prefs.getInt(ThemeStore.VERSION, -1)) {
            prefs
                    .edit()
                    .putInt(ThemeStore.VERSION, version)
                    .commit();
            return false;
        } else {
            return true;
        }
    }

    public static int getPrimaryColor(final Context context) {
        return getPreferences(context).getInt(KEY_PRIMARY_COLOR, AttrUtil.resolveColorOrDefault(context, R.attr.colorPrimary, Color.parseColor("#455A64")));
    }

    public static int getTextColorPrimary(final Context context) {
        return getPreferences(context).getInt(KEY_TEXT_COLOR_PRIMARY, AttrUtil.resolveColor(context, android.R.attr.textColorPrimary));
    }

    public static int getTextColorSecondary(final Context context) {
        return getPreferences(context).getInt(KEY_TEXT_COLOR_SECONDARY, AttrUtil.resolveColor(context, android.R.attr.textColorSecondary));
    }

    public static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public ThemeStore setAccentColor(int color) {
        editor.putInt(KEY_ACCENT_COLOR, color);
        return this;
    }

    public ThemeStore setAccentColorRes(int color) {
        return setAccentColor(ContextResources.getColor(context, color));
    }

    public void apply() {
        // commit writes synchronously. The timestamp lets ThemeUtils.hasValuesChangedSince compare
        // against a caller's time, and the configured flag makes isConfigured true from then on.
        editor
                .putLong(KEY_VALUES_CHANGED, System.currentTimeMillis())
                .putBoolean(KEY_CONFIGURED, true)
                .commit();
    }

    public ThemeStore setPrimaryColor(int color) {
        editor.putInt(KEY_PRIMARY_COLOR, color);
        // Reads the committed flag, not anything queued on this editor, and treats a missing flag
        // as true. Calling setPrimaryColorDark after this replaces the darkened colour, because
        // the later put wins.
        if (isAutoGeneratePrimaryDark(context)) {
            setPrimaryColorDark(ColorUtil.darkenColor(color));
        }
        return this;
    }

    public ThemeStore setPrimaryColorDark(int color) {
        editor.putInt(KEY_PRIMARY_COLOR_DARK, color);
        return this;
    }

    public ThemeStore setPrimaryColorRes(int color) {
        return setPrimaryColor(ContextResources.getColor(context, color));
    }

    public ThemeStore setTextColorPrimary(int color) {
        editor.putInt(KEY_TEXT_COLOR_PRIMARY, color);
        return this;
    }

    public ThemeStore setTextColorSecondary(int color) {
        editor.putInt(KEY_TEXT_COLOR_SECONDARY, color);
        return this;
    }
}
