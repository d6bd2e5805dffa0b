// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the media of a native
// ad; the stand-in service serves none.
package com.google.android.gms.ads;

/**
 * This declares none of the real interface's methods.
 */
public interface MediaContent {
}
