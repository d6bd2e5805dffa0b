/*
 * Reports the revenue of a paid banner (AdView) event. It gathers the mediation adapter class name
 * and the configured ad id name, then uploads them with the value and the place name. A second
 * upload runs as a coroutine in the app scope, with errors sent to a CoroutineErrorHandler. That
 * second upload runs only while the VPN is connected and the Google Play services package is not
 * in the blocked list, checked when the payment arrives.
 */
package app.ad.model;

import com.normetro.free.net.model.ConfigModel;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.config.VpsManager;
import app.di.AppModules;
import app.util.CommonUtilsKt;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import app.vpn.traffic.BlockedApps;

/**
 * AdView 价值回调
 */
public final class AdViewValueCallback implements OnPaidEventListener {

    public final AdView adView;
    public final AdPlace place;
    public final ConfigModel.AdSource adSource;
    /**
     * Key for the ad configuration lookup, kept apart from place, whose name is what gets
     * uploaded.
     */
    public final AdPlace adPlace;

    public AdViewValueCallback(AdView adView, AdPlace place, ConfigModel.AdSource adSource, AdPlace adPlace) {
        this.adView = adView;
        this.place = place;
        this.adSource = adSource;
        this.adPlace = adPlace;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        // Both the response info and its class name may be null; either case uploads an empty string.
        ResponseInfo responseInfo = adView.getResponseInfo();
        String adapterClassName;
        if (responseInfo == null || (adapterClassName = responseInfo.getMediationAdapterClassName()) == null) {
            adapterClassName = "";
        }
        String adIdName = "";
        // With no config for adPlace, or a null adidname, the upload still goes ahead with an
        // empty id name.
        ConfigModel.AdCfgs cfgs = AdManager.adConfigs.get(adPlace);
        if (cfgs != null) {
            String name = cfgs.getAdidname();
            if (name != null) {
                adIdName = name;
            }
        }
        AdValueUploaderKt.uploadAdValue(adValue, adapterClassName, place.name(), adSource.getPlaceId(), adIdName);
        if (VpsManager.connected && !BlockedApps.packages.contains("com.google.android.gms")) {
            CommonUtilsKt.launchTryCatch(AppModules.appScope, new CoroutineErrorHandler(CoroutineExceptionHandler.Key), null, new UploadAdValueCoroutine(adValue, adSource.getPlaceId(), "int", null), 2, null);
        }
    }

}
