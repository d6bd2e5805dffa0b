// Stand-in for the ad SDK's core state (its SDK config), which cannot be had here:
// the config is debug when the app is debuggable and keeps the COPPA flag it is given.
package vendor.ads.sdk.core.runtime;

import android.content.pm.ApplicationInfo;

public final class SdkCore {
    private SdkCore() {
    }

    public static final class Holder {
        public static final Config config = new Config();
    }

    public static final class Config {
        /** -99 = not set, as SdkSettings stores it. */
        private volatile int coppa = -99;

        public boolean isDebug() {
            return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public void setCoppa(int coppa) {
            this.coppa = coppa;
        }
    }
}
