/*
 * Binder callback interface with one no-argument method that the ad service calls to report a
 * click.
 */
package app.ads.remote;

import android.os.IInterface;

/** The binder interface through which the ad service reports a click (code 1). */
public interface AdClickCallback extends IInterface {
    void onAdClicked();
}
