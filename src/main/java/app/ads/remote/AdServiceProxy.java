/*
 * Client side of a Binder service that builds ad managers, overlays, native ad objects and video
 * controllers in another process. Each method packs its arguments into a data Parcel in a fixed
 * order, sends it under its own transaction code, reads one binder from the reply and turns it
 * into a typed interface. When a returned binder has a local object of the expected type under the
 * shared descriptor, that object is used directly; otherwise the binder is wrapped in the matching
 * proxy class. In the methods that check inline, a null binder yields null, and the reply Parcel
 * is recycled before the result is returned.
 */
package app.ads.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.internal.AdOverlay;
import app.internal.AdOverlayStub;
import app.internal.AdapterCreator;
import app.internal.BaseBinderProxy;
import app.internal.BinderParcelHelper;
import app.internal.NativeAdLoader;
import app.internal.NativeAdLoaderProxy;
import app.internal.NativeAdView;
import app.internal.NativeAdViewProxy;
import app.internal.RewardedAdManager;
import app.internal.RewardedAdManagerProxy;
import app.internal.VideoController;
import app.internal.VideoControllerStub;
import app.wrapper.ObjectWrapper;

public final class AdServiceProxy extends BaseBinderProxy implements AdService {

    /**
     * Passes the same descriptor string that every queryLocalInterface lookup below uses.
     */
    public AdServiceProxy(IBinder iBinder) {
        super(iBinder, "okbaby");
    }

    /**
     * Sends transaction 1 with the wrapper, the AdSizeParcel, the string and the AdapterCreator,
     * followed by a fixed int; the remote side reads them back in this order, so reordering any
     * write breaks the call.
     */
    @Override
    public final AdManager createAdManagerBuilder(ObjectWrapper wrapper, AdSizeParcel adSizeParcel, String str, AdapterCreator adapterCreator, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        BinderParcelHelper.writeParcelable(data, adSizeParcel);
        // Parcel.writeString accepts null and writes a marker that reads back as null, so a null
        // string still keeps the argument order intact.
        data.writeString(str);
        BinderParcelHelper.writeStrongInterface(data, adapterCreator);
        data.writeInt(223104000);
        // The binder must be read before reply.recycle(), since a recycled Parcel can be reused
        // for another call.
        Parcel reply = sendTransactionForReply(1, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        AdManager adManager = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            // Example: a binder from a service in the same process returns its own AdManager
            // object here, so calls skip IPC; a binder from another process gets null from
            // queryLocalInterface and is wrapped in AdManagerProxy.
            adManager = queryLocalInterface instanceof AdManager ? (AdManager) queryLocalInterface : new AdManagerProxy(readStrongBinder);
        }
        // Recycling releases only the reply Parcel; adManager holds the binder or proxy, not the
        // Parcel, so it stays usable.
        reply.recycle();
        return adManager;
    }

    /**
     * Same layout as transaction 1 without the AdSizeParcel, sent as code 3 and answered with a
     * SearchAdManager.
     */
    @Override
    public final SearchAdManager createSearchAdManager(ObjectWrapper wrapper, String str, AdapterCreator adapterCreator, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        data.writeString(str);
        BinderParcelHelper.writeStrongInterface(data, adapterCreator);
        data.writeInt(223104000);
        // Transaction codes do not follow method order; each method's code is fixed and has to
        // match how the service dispatches it.
        Parcel reply = sendTransactionForReply(3, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        SearchAdManager searchAdManager = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            searchAdManager = queryLocalInterface instanceof SearchAdManager ? (SearchAdManager) queryLocalInterface : new SearchAdManagerProxy(readStrongBinder);
        }
        reply.recycle();
        return searchAdManager;
    }

    /**
     * Writes the same arguments as createAdManagerBuilder but under code 2; only the transaction
     * code tells the service which manager to build.
     */
    @Override
    public final AdManager createBannerAdManager(ObjectWrapper wrapper, AdSizeParcel adSizeParcel, String str, AdapterCreator adapterCreator, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        BinderParcelHelper.writeParcelable(data, adSizeParcel);
        data.writeString(str);
        BinderParcelHelper.writeStrongInterface(data, adapterCreator);
        data.writeInt(223104000);
        Parcel reply = sendTransactionForReply(2, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        AdManager adManager = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            adManager = queryLocalInterface instanceof AdManager ? (AdManager) queryLocalInterface : new AdManagerProxy(readStrongBinder);
        }
        reply.recycle();
        return adManager;
    }

    /**
     * Identical argument layout again, sent as code 13.
     */
    @Override
    public final AdManager createInterstitialAdManager(ObjectWrapper wrapper, AdSizeParcel adSizeParcel, String str, AdapterCreator adapterCreator, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        BinderParcelHelper.writeParcelable(data, adSizeParcel);
        data.writeString(str);
        BinderParcelHelper.writeStrongInterface(data, adapterCreator);
        data.writeInt(223104000);
        Parcel reply = sendTransactionForReply(13, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        AdManager adManager = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            adManager = queryLocalInterface instanceof AdManager ? (AdManager) queryLocalInterface : new AdManagerProxy(readStrongBinder);
        }
        reply.recycle();
        return adManager;
    }

    /**
     * Sends only the two wrappers, with no trailing int, as code 5; converting the reply binder is
     * left to AdOverlayStub.asInterface.
     */
    @Override
    public final AdOverlay createAdOverlay(ObjectWrapper firstWrapper, ObjectWrapper secondWrapper) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, firstWrapper);
        // The wrappers go out first then second, which is the order the service must read them in.
        BinderParcelHelper.writeStrongInterface(data, secondWrapper);
        Parcel reply = sendTransactionForReply(5, data);
        AdOverlay adOverlay = AdOverlayStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return adOverlay;
    }

    /**
     * Code 9 carries the wrapper and the fixed int; the reply binder becomes an AdOverlayView or
     * an AdOverlayViewProxy.
     */
    @Override
    public final AdOverlayView createAdOverlayView(ObjectWrapper wrapper, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        data.writeInt(223104000);
        Parcel reply = sendTransactionForReply(9, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        AdOverlayView adOverlayView = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            adOverlayView = queryLocalInterface instanceof AdOverlayView ? (AdOverlayView) queryLocalInterface : new AdOverlayViewProxy(readStrongBinder);
        }
        reply.recycle();
        return adOverlayView;
    }

    /**
     * Code 8 with a single wrapper; VideoControllerStub.asInterface converts the reply.
     */
    @Override
    public final VideoController getVideoController(ObjectWrapper wrapper) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        Parcel reply = sendTransactionForReply(8, data);
        VideoController videoController = VideoControllerStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return videoController;
    }

    /**
     * Code 14 sends the wrapper and the AdapterCreator, with no string or size, then the fixed
     * int.
     */
    @Override
    public final NativeAdView createNativeAdView(ObjectWrapper wrapper, AdapterCreator adapterCreator, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        BinderParcelHelper.writeStrongInterface(data, adapterCreator);
        data.writeInt(223104000);
        Parcel reply = sendTransactionForReply(14, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        NativeAdView nativeAdView = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            nativeAdView = queryLocalInterface instanceof NativeAdView ? (NativeAdView) queryLocalInterface : new NativeAdViewProxy(readStrongBinder);
        }
        reply.recycle();
        return nativeAdView;
    }

    /**
     * Code 12 sends the wrapper, the string, the AdapterCreator and the fixed int, the same shape
     * as createSearchAdManager.
     */
    @Override
    public final NativeAdLoader createNativeAdLoader(ObjectWrapper wrapper, String str, AdapterCreator adapterCreator, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        data.writeString(str);
        BinderParcelHelper.writeStrongInterface(data, adapterCreator);
        data.writeInt(223104000);
        Parcel reply = sendTransactionForReply(12, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        NativeAdLoader nativeAdLoader = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            nativeAdLoader = queryLocalInterface instanceof NativeAdLoader ? (NativeAdLoader) queryLocalInterface : new NativeAdLoaderProxy(readStrongBinder);
        }
        reply.recycle();
        return nativeAdLoader;
    }

    /**
     * Code 15 uses the same shape as createNativeAdView and returns a RewardedAdManager or its
     * proxy.
     */
    @Override
    public final RewardedAdManager createRewardedAdManager(ObjectWrapper wrapper, AdapterCreator adapterCreator, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        BinderParcelHelper.writeStrongInterface(data, adapterCreator);
        data.writeInt(223104000);
        Parcel reply = sendTransactionForReply(15, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        RewardedAdManager rewardedAdManager = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            rewardedAdManager = queryLocalInterface instanceof RewardedAdManager ? (RewardedAdManager) queryLocalInterface : new RewardedAdManagerProxy(readStrongBinder);
        }
        reply.recycle();
        return rewardedAdManager;
    }

    /**
     * Code 10 writes the wrapper, the AdSizeParcel and the string but no AdapterCreator before the
     * fixed int, and still yields an AdManager.
     */
    @Override
    public final AdManager createAdLoader(ObjectWrapper wrapper, AdSizeParcel adSizeParcel, String str, int i) throws RemoteException {
        Parcel data = obtainData();
        BinderParcelHelper.writeStrongInterface(data, wrapper);
        BinderParcelHelper.writeParcelable(data, adSizeParcel);
        data.writeString(str);
        data.writeInt(223104000);
        Parcel reply = sendTransactionForReply(10, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        AdManager adManager = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("okbaby");
            adManager = queryLocalInterface instanceof AdManager ? (AdManager) queryLocalInterface : new AdManagerProxy(readStrongBinder);
        }
        reply.recycle();
        return adManager;
    }
}
