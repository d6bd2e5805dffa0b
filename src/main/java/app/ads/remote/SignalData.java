/*
 * Carries an empty ParcelCodec object in both directions. Writing emits only a header whose size
 * is patched to 0. Reading checks the header, skips whatever fields the object holds, and returns
 * a new SignalData with nothing taken from the parcel.
 */
package app.ads.remote;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCodec;
import app.parcelable.BaseParcelable;

/** A signal of the ad service: a header-framed object with no fields of its own. */
public final class SignalData extends BaseParcelable {
    public static final Parcelable.Creator<SignalData> CREATOR = new Parcelable.Creator<SignalData>() {
        @Override
        public SignalData createFromParcel(Parcel parcel) {
            int end = ParcelCodec.validateObjectHeader(parcel);
            // Every field is skipped by its own declared size whatever its id, so an object sent
            // with extra fields still reads.
            while (parcel.dataPosition() < end) {
                ParcelCodec.skipUnknownField(parcel, parcel.readInt());
            }
            // Throws if the last skipped field's size carried the position away from the object's
            // declared end.
            ParcelCodec.ensureAtEnd(parcel, end);
            return new SignalData();
        }

        @Override
        public SignalData[] newArray(int size) {
            return new SignalData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelCodec.finishObjectHeader(parcel, ParcelCodec.beginObjectHeader(parcel, 20293));
    }
}
