// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): an ad request; the
// stand-in service ignores its extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
