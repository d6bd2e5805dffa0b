// Stand-in for the ad SDK's multi-process preferences helper, which cannot be had here: each call
// reads or writes the named SharedPreferences file of the app in MODE_MULTI_PROCESS. The multi-process
// path is used when the code runs in a process other than the app's main one.
package vendor.ads.sdk.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import vendor.ads.sdk.core.runtime.AppContext;

public final class SpHelper {
    /** The file putDigest writes to: the settings file SdkSettings reads the digest back from. */
    private static final String DIGEST_SP = "tt_sdk_settings";

    private SpHelper() {
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences sp(String name) {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static boolean isMultiProcess() {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        Context context = AppContext.getContext();
        String process = Application.getProcessName();
        return process != null && !process.equals(context.getPackageName());
    }

    public static int getInt(String name, String key, int def) {
        return sp(name).getInt(key, def);
    }

    public static long getLong(String name, String key, long def) {
        return sp(name).getLong(key, def);
    }

    public static float getFloat(String name, String key, float def) {
        return sp(name).getFloat(key, def);
    }

    public static String getString(String name, String key, String def) {
        return sp(name).getString(key, def);
    }

    public static void putInt(String name, String key, int value) {
        sp(name).edit().putInt(key, value).apply();
    }

    public static void putLong(String name, String key, long value) {
        sp(name).edit().putLong(key, value).apply();
    }

    public static void putFloat(String name, String key, float value) {
        sp(name).edit().putFloat(key, value).apply();
    }

    public static void putString(String name, String key, String value) {
        sp(name).edit().putString(key, value).apply();
    }

    public static void remove(String name, String key) {
        sp(name).edit().remove(key).apply();
    }

    public static void putDigest(String key, String value) {
        putString(DIGEST_SP, key, value);
    }
}
