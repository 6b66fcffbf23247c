/*
 * Reads the saved language code from the app's preferences on every call and rewrites the given
 * Resources' locale to match, so a changed setting takes effect the next time a screen applies it.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.Locale;

/**
 * Applies the display language saved as "settings_language" (a code like "en_US" or "zh-CN"; an
 * empty or missing code means the system language) to a screen's resources.
 */
public class LanguageManager {

    /**
     * Created eagerly when the class loads; the class keeps no other state.
     */
    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void applyLanguage(Resources resources) {
        String language = DalnovioNotes.getAppContext()
                .getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE)
                .getString("settings_language", "");
        Locale locale;
        if (TextUtils.isEmpty(language)) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            // Splits on underscore or hyphen: "zh-CN" gives Locale("zh", "CN"), "en" gives
            // Locale("en"), and any parts after the second are ignored.
            String[] parts = language.split("[_-]");
            locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
        // Works on a copy of the current configuration and installs it through
        // updateConfiguration, the deprecated call the suppression above covers.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
