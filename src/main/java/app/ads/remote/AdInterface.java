/*
 * Wraps an IBinder as a generic ad proxy under the shared descriptor, leaving all transaction work
 * to BaseBinderProxy.
 */
package app.ads.remote;

import android.os.IBinder;

import app.internal.BaseBinderProxy;

/** An ad object of the ad service, reached through its binder (descriptor "okbaby"). */
public class AdInterface extends BaseBinderProxy {
    public AdInterface(IBinder remote) {
        super(remote, "okbaby");
    }
}
