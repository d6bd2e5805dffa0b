/*
 * Decodes a ParcelCodec object into a StringPairParcel by reading field headers until the position
 * reaches the object's end. A missing field leaves key or value null, and so does an empty field.
 * When an id repeats, the later field overwrites the earlier one.
 */
package app.ads.remote;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCodec;

/** Reads a {@link StringPairParcel}: field 1 is the key, field 2 the value; other ids are skipped. */
public final class StringPairParcelCreator implements Parcelable.Creator<StringPairParcel> {
    @Override
    public StringPairParcel createFromParcel(Parcel parcel) {
        int end = ParcelCodec.validateObjectHeader(parcel);
        String key = null;
        String value = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The high 16 bits hold the size, which createString and skipUnknownField read
            // themselves from the same header.
            int id = header & 0xFFFF;
            if (id == 1) {
                key = ParcelCodec.createString(parcel, header);
            } else if (id == 2) {
                value = ParcelCodec.createString(parcel, header);
            } else {
                ParcelCodec.skipUnknownField(parcel, header);
            }
        }
        // Throws when the fields end anywhere but exactly at the object's end.
        ParcelCodec.ensureAtEnd(parcel, end);
        return new StringPairParcel(key, value);
    }

    @Override
    public StringPairParcel[] newArray(int size) {
        return new StringPairParcel[size];
    }
}
