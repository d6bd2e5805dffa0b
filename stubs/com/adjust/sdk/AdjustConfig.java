// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android): the ad revenue source
// the app names.
package com.adjust.sdk;

public final class AdjustConfig {
    public static final String AD_REVENUE_ADMOB = "admob_sdk";

    /**
     * This class cannot be constructed, unlike the real config class.
     */
    private AdjustConfig() {
    }
}
