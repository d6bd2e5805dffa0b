// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): a load error. The
// stand-in service never fails a load, so none is ever made.
package com.google.android.gms.ads;

/**
 * This lacks the real getCode and getMessage.
 */
public final class LoadAdError {
    private LoadAdError() {
    }
}
