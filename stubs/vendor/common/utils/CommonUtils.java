// Stand-in for the ad SDK's common utilities (locale, network state, privacy state), which cannot
// be had here: each member does the plain Android work its name says. The privacy state is read from
// the app preferences file "tt_sdk_privacy", key "privacy_state" (-1 unknown, 0 denied, 1 granted).
package vendor.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public final class CommonUtils {
    /** Preferences file and key where the host records the user's privacy state (-1 unknown, 0 denied, 1 granted). */
    private static final String PRIVACY_PREFS = "tt_sdk_privacy";
    private static final String KEY_PRIVACY_STATE = "privacy_state";

    private CommonUtils() {
    }

    /** Sets the locale of the context's resources; a null country means the language alone. */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String language, String country) {
        Locale locale = country == null ? new Locale(language) : new Locale(language, country);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static int getPrivacyState(Context context) {
        return context.getSharedPreferences(PRIVACY_PREFS, Context.MODE_PRIVATE).getInt(KEY_PRIVACY_STATE, -1);
    }

    /** Only an explicit grant allows. */
    public static boolean isPrivacyAllowed(Context context) {
        return getPrivacyState(context) == 1;
    }
}
