// Stand-in for the ad SDK's logger, which cannot be had here: writes to android.util.Log.
package vendor.ads.sdk.base.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void timing(String tag, String msg, long value, String unit) {
        Log.d(tag, msg + " " + value + unit);
    }
}
