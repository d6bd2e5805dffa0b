// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): which mediation
// adapter served an ad; the stand-in service serves every ad through the AdMob adapter.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class ResponseInfo {
    public String getMediationAdapterClassName() {
        return AdMobAdapter.class.getName();
    }
}
