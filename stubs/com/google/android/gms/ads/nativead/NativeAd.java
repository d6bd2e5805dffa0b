// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): a native ad that
// carries its ad unit id and no content, so every asset is missing (null).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public final class NativeAd {
    private final String adUnitId;
    private OnPaidEventListener onPaidEventListener;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Every asset here is null; the SDK returns the loaded ad's headline, body, call to action,
     * icon and media.
     */
    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
