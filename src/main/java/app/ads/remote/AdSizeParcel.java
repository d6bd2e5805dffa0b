/*
 * Writes an empty ParcelCodec object. The header carries magic 20293, and its size slot is patched
 * to 0 because nothing is written between begin and finish.
 */
package app.ads.remote;

import android.os.Parcel;

import app.parcel.ParcelCodec;
import app.parcelable.BaseParcelable;

/** The size of an ad, sent to the ad service: a header-framed object with no fields the app sets. */
public final class AdSizeParcel extends BaseParcelable {
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelCodec.finishObjectHeader(parcel, ParcelCodec.beginObjectHeader(parcel, 20293));
    }
}
