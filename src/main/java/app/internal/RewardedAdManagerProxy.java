/*
 * Client-side RewardedAdManager that adds no calls to BaseBinderProxy's plumbing.
 */
package app.internal;

import android.os.IBinder;

/** A remote RewardedAdManager. */
public final class RewardedAdManagerProxy extends BaseBinderProxy implements RewardedAdManager {
    public RewardedAdManagerProxy(IBinder remote) {
        super(remote, "okbaby");
    }
}
