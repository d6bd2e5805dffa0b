// Stand-in for the ad SDK's preferences manager, which cannot be had here: one named
// SharedPreferences file of the app.
package vendor.ads.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsManager {
    public final SharedPreferences prefs;

    private PrefsManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsManager get(String name, Context context) {
        return new PrefsManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
