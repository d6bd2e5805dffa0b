// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): video options of a
// native ad; the stand-in service shows no video.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        /**
         * Ignores the flag the SDK would apply.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
