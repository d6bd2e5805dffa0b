/*
 * Declares the factory calls of the ad service, each returning a binder-backed interface defined
 * in this package or in app.internal. Every call takes an ObjectWrapper first and, except the
 * overlay and video calls, ends with an int. Most also take an AdapterCreator, and the banner,
 * interstitial and builder variants add an AdSizeParcel and a String. Any call can fail with
 * RemoteException when the transaction to the service fails.
 */
package app.ads.remote;

import android.os.IInterface;
import android.os.RemoteException;

import app.internal.AdOverlay;
import app.internal.AdapterCreator;
import app.internal.NativeAdLoader;
import app.internal.NativeAdView;
import app.internal.RewardedAdManager;
import app.internal.VideoController;
import app.wrapper.ObjectWrapper;

/** The ad service (descriptor "okbaby"): builds the managers, loaders and views of its ads. */
public interface AdService extends IInterface {
    /**
     * Has the same parameter list as createBannerAdManager and createInterstitialAdManager, so
     * only the method chosen tells the three requests apart.
     */
    AdManager createAdManagerBuilder(ObjectWrapper wrapper, AdSizeParcel adSizeParcel, String str, AdapterCreator adapterCreator, int i) throws RemoteException;

    AdManager createBannerAdManager(ObjectWrapper wrapper, AdSizeParcel adSizeParcel, String str, AdapterCreator adapterCreator, int i) throws RemoteException;

    SearchAdManager createSearchAdManager(ObjectWrapper wrapper, String str, AdapterCreator adapterCreator, int i) throws RemoteException;

    /**
     * The only factory that takes two wrappers and no String, AdapterCreator or int.
     */
    AdOverlay createAdOverlay(ObjectWrapper firstWrapper, ObjectWrapper secondWrapper) throws RemoteException;

    /**
     * Takes only a wrapper; VideoControllerStub.asInterface is the shown way to turn a binder into
     * this type.
     */
    VideoController getVideoController(ObjectWrapper wrapper) throws RemoteException;

    AdOverlayView createAdOverlayView(ObjectWrapper wrapper, int i) throws RemoteException;

    /**
     * Unlike the other AdManager factories, takes no AdapterCreator.
     */
    AdManager createAdLoader(ObjectWrapper wrapper, AdSizeParcel adSizeParcel, String str, int i) throws RemoteException;

    NativeAdLoader createNativeAdLoader(ObjectWrapper wrapper, String str, AdapterCreator adapterCreator, int i) throws RemoteException;

    AdManager createInterstitialAdManager(ObjectWrapper wrapper, AdSizeParcel adSizeParcel, String str, AdapterCreator adapterCreator, int i) throws RemoteException;

    NativeAdView createNativeAdView(ObjectWrapper wrapper, AdapterCreator adapterCreator, int i) throws RemoteException;

    RewardedAdManager createRewardedAdManager(ObjectWrapper wrapper, AdapterCreator adapterCreator, int i) throws RemoteException;
}
