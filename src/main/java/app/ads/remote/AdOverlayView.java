package app.ads.remote;

import android.os.IInterface;

/** An interface the ad service hands out (descriptor "okbaby"). */
public interface AdOverlayView extends IInterface {
}
