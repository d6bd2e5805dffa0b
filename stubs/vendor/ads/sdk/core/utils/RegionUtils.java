// Stand-in for the ad SDK's region lookup, which cannot be had here. The region code (1, 2, 3, or
// another value for none of them) is a setting: the JVM system property "sdk.region", default 0.
package vendor.ads.sdk.core.utils;

public final class RegionUtils {
    private static final String REGION_PROPERTY = "sdk.region";

    private RegionUtils() {
    }

    public static int getRegion() {
        return Integer.getInteger(REGION_PROPERTY, 0);
    }
}
