/*
 * Reports revenue for a paid app-open ad event. It uploads the value with the adapter class name,
 * the place name, the ad record's id and the configured ad id name. When the record's vpnLoaded
 * flag is set, it also launches a second upload tagged "open" in the app scope, with errors passed
 * to a CoroutineErrorHandler.
 */
package app.ad.model;

import com.normetro.free.net.model.ConfigModel;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.di.AppModules;
import app.util.CommonUtilsKt;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * 开屏广告价值回调
 */
public final class OpenAdValueCallback implements OnPaidEventListener {

    public final AppOpenAd openAd;
    public final AdPlace place;
    public final AdBean adRecord;
    public final AdPlace sharedPlace;

    public OpenAdValueCallback(AppOpenAd openAd, AdPlace place, AdBean adRecord, AdPlace sharedPlace) {
        this.openAd = openAd;
        this.place = place;
        this.adRecord = adRecord;
        this.sharedPlace = sharedPlace;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        String adapterClassName = openAd.getResponseInfo().getMediationAdapterClassName();
        // A missing adapter class name is sent as an empty string, never null.
        if (adapterClassName == null) {
            adapterClassName = "";
        }
        String adIdName = "";
        // Looked up by sharedPlace while place.name() is reported; a missing entry or null
        // adidname leaves an empty id name in the upload.
        ConfigModel.AdCfgs cfgs = AdManager.adConfigs.get(sharedPlace);
        if (cfgs != null) {
            String name = cfgs.getAdidname();
            if (name != null) {
                adIdName = name;
            }
        }
        AdValueUploaderKt.uploadAdValue(adValue, adapterClassName, place.name(), adRecord.id, adIdName);
        // Reads the flag saved on the ad record instead of the VPN state at payment time.
        if (adRecord.vpnLoaded) {
            CommonUtilsKt.launchTryCatch(AppModules.appScope, new CoroutineErrorHandler(CoroutineExceptionHandler.Key), null, new UploadAdValueCoroutine(adValue, adRecord.id, "open", null), 2, null);
        }
    }

}
