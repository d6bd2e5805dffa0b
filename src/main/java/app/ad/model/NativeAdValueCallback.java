/*
 * Reports revenue for a paid native ad event. It uploads the value with the adapter class name,
 * the place name, the ad record's id and the configured ad id name. If the ad record's vpnLoaded
 * flag is set, it also launches a second upload tagged "nav" as a coroutine in the app scope, with
 * failures handled by a CoroutineErrorHandler.
 */
package app.ad.model;

import com.normetro.free.net.model.ConfigModel;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.di.AppModules;
import app.util.CommonUtilsKt;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * 原生广告价值回调
 */
public final class NativeAdValueCallback implements OnPaidEventListener {

    public final NativeAd nativeAd;
    public final AdPlace place;
    public final AdBean adRecord;
    public final AdPlace sharedPlace;

    public NativeAdValueCallback(NativeAd nativeAd, AdPlace place, AdBean adRecord, AdPlace sharedPlace) {
        this.nativeAd = nativeAd;
        this.place = place;
        this.adRecord = adRecord;
        this.sharedPlace = sharedPlace;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        // Both the response info and its class name may be null; either case uploads an empty string.
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        String adapterClassName;
        if (responseInfo == null || (adapterClassName = responseInfo.getMediationAdapterClassName()) == null) {
            adapterClassName = "";
        }
        String adIdName = "";
        // Config comes from sharedPlace, not place; if there is no entry for it, or its adidname
        // is null, the id name uploaded is an empty string.
        ConfigModel.AdCfgs cfgs = AdManager.adConfigs.get(sharedPlace);
        if (cfgs != null) {
            String name = cfgs.getAdidname();
            if (name != null) {
                adIdName = name;
            }
        }
        AdValueUploaderKt.uploadAdValue(adValue, adapterClassName, place.name(), adRecord.id, adIdName);
        // The decision rests on the flag kept in the ad record, not on the VPN state at payment
        // time.
        if (adRecord.vpnLoaded) {
            CommonUtilsKt.launchTryCatch(AppModules.appScope, new CoroutineErrorHandler(CoroutineExceptionHandler.Key), null, new UploadAdValueCoroutine(adValue, adRecord.id, "nav", null), 2, null);
        }
    }

}
