/*
 * Immutable key and value string pair that crosses Binder as a field-tagged object: each string is
 * written under its own field id, 1 and 2, inside an object header.
 */
package app.ads.remote;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCodec;
import app.parcelable.BaseParcelable;

public final class StringPairParcel extends BaseParcelable {
    public static final Parcelable.Creator<StringPairParcel> CREATOR = new StringPairParcelCreator();
    public final String pairKey;
    public final String pairValue;

    public StringPairParcel(String pairKey, String pairValue) {
        this.pairKey = pairKey;
        this.pairValue = pairValue;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelCodec.beginObjectHeader(parcel, 20293);
        ParcelCodec.writeString(parcel, 1, this.pairKey, false);
        ParcelCodec.writeString(parcel, 2, this.pairValue, false);
        // The header position is handed back only once both fields are written, so the header can
        // cover everything written between the two calls.
        ParcelCodec.finishObjectHeader(parcel, headerPosition);
    }
}
