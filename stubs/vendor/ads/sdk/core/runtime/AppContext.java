// Stand-in for the ad SDK's holder of the app Context and its settings, which cannot be had here:
// the Context is the running Application (the app does not hand it over), the settings one SdkSettings.
package vendor.ads.sdk.core.runtime;

import android.annotation.SuppressLint;
import android.content.Context;

import app.settings.SdkSettings;

public final class AppContext {
    private static volatile SdkSettings settings;

    private AppContext() {
    }

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static SdkSettings getSettings() {
        if (settings == null) {
            synchronized (AppContext.class) {
                if (settings == null) {
                    settings = new SdkSettings();
                }
            }
        }
        return settings;
    }
}
