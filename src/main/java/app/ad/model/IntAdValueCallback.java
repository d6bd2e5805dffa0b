package app.ad.model;

import com.normetro.free.net.model.ConfigModel$AdCfgs;

import j.a.w;

import app.di.AppModules;
import app.util.CommonUtilsKt;

/**
 * 插屏广告价值回调
 */
public final class IntAdValueCallback implements c.k.b.d.a.o_2 {

    public final c.k.b.d.a.z.a intAd;
    public final AdPlace place;
    public final AdBean adRecord;
    public final AdPlace sharedPlace;

    public IntAdValueCallback(c.k.b.d.a.z.a intAd, AdPlace place, AdBean adRecord, AdPlace sharedPlace) {
        this.intAd = intAd;
        this.place = place;
        this.adRecord = adRecord;
        this.sharedPlace = sharedPlace;
    }

    /**
     * Each paid event is always uploaded once, labelled with place and the record id; a second
     * upload tagged "int" runs only when the ad was loaded with the VPN connected.
     */
    @Override
    public final void a(c.k.b.d.a.h_2 adValue) {
        c.k.b.d.a.h_2 it = adValue;
        String responseId = intAd.a().a();
        // A missing response id is sent as an empty string, never null.
        if (responseId == null) {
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
        if (adRecord.vpnLoaded) {
            String placeId = adRecord.id;
            CommonUtilsKt.launchTryCatch(AppModules.appScope, new AdValueUploadExceptionHandler(w.a.b), null, new UploadAdValueCoroutine(it, placeId, "int", null), 2, null);
        }
    }

}
