package app.internal;

import android.os.IInterface;

/** An interface the ad service hands out (descriptor "okbaby"). */
public interface RewardedAdManager extends IInterface {
}
