package app.ad.model;

import com.normetro.free.net.model.ConfigModel$AdCfgs;

import j.a.w;

import app.di.AppModules;
import app.util.CommonUtilsKt;

/**
 * 原生广告价值回调
 */
public final class NativeAdValueCallback implements c.k.b.d.a.o_2 {

    public final c.k.b.d.a.b0.b nativeAd;
    public final AdPlace place;
    public final AdBean adRecord;
    public final AdPlace sharedPlace;

    public NativeAdValueCallback(c.k.b.d.a.b0.b nativeAd, AdPlace place, AdBean adRecord, AdPlace sharedPlace) {
        this.nativeAd = nativeAd;
        this.place = place;
        this.adRecord = adRecord;
        this.sharedPlace = sharedPlace;
    }

    @Override
    public final void a(c.k.b.d.a.h_2 adValue) {
        c.k.b.d.a.h_2 it = adValue;
        // Both the response info and its id may be null; either case uploads an empty string.
        c.k.b.d.a.r responseInfo = nativeAd.f();
        String responseId;
        if (responseInfo == null || (responseId = responseInfo.a()) == null) {
            responseId = "";
        }
        String adIdName = "";
        // The id name is looked up under sharedPlace while the upload is labelled with place; with
        // no config or no name it stays empty.
        ConfigModel$AdCfgs cfgs = AdManager.adConfigs.get(sharedPlace);
        if (cfgs != null) {
            String name = cfgs.getAdidname();
            if (name != null) {
                adIdName = name;
            }
        }
        AdValueUploaderKt.uploadAdValue(it, responseId, place.name(), adRecord.id, adIdName);
        // The second upload, tagged "nav", runs only when the ad was loaded with the VPN
        // connected.
        if (adRecord.vpnLoaded) {
            String placeId = adRecord.id;
            CommonUtilsKt.launchTryCatch(AppModules.appScope, new AdValueUploadExceptionHandler(w.a.b), null, new UploadAdValueCoroutine(it, placeId, "nav", null), 2, null);
        }
    }

}
