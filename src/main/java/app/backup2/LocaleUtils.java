package app.backup2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's display language. A language is stored as "settings_language" in the app's
 * preferences as a code like "en", "en_US" or "zh-CN"; an empty code means the system language.
 */
public final class LocaleUtils {

    private static final String PREFERENCES = "com.evvavia.dalnovio_preferences";
    private static final String KEY_LANGUAGE = "settings_language";

    private LocaleUtils() {
    }

    /**
     * Stores the language and applies it to the context's resources. The value is written at
     * once, as callers may end the process right after.
     */
    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LANGUAGE, language)
                .commit();
        setAppLanguage(context, language);
    }

    /**
     * Applies the language to the context's resources (and the application's) without storing it.
     */
    @SuppressWarnings("deprecation")
    public static void setAppLanguage(Context context, String language) {
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app != context) {
            apply(app.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale toLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
