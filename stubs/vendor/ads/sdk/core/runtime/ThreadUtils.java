// Stand-in for the ad SDK's thread helpers, which cannot be had here: a Handler on the main looper.
package vendor.ads.sdk.core.runtime;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
