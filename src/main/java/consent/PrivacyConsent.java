package consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has accepted the service agreement and privacy policy (the agreement dialog of
 * the guide and the update notice). The answer is kept in the app preferences under
 * "privacy_accepted"; init reads it once so isAccepted can answer without a Context.
 */
public final class PrivacyConsent {

    public static final String KEY_ACCEPTED = "privacy_accepted";

    public static boolean accepted;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        accepted = getPreferences(context).getBoolean(KEY_ACCEPTED, false);
    }

    public static void setAccepted(Context context, boolean isAccepted) {
        accepted = isAccepted;
        getPreferences(context).edit().putBoolean(KEY_ACCEPTED, isAccepted).apply();
    }

    public static boolean isAccepted() {
        return accepted;
    }
}
