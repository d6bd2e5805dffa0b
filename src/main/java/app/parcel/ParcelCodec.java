/*
 * Reads and writes the header-framed parcel format on an Android Parcel. Writers reserve a size
 * slot with beginField, write the payload, then finishField seeks back to patch the slot. Readers
 * take a header, resolve its size with fieldSize, and then either read the payload or jump over
 * it. validateObjectHeader returns the end position that read loops compare against, and
 * ensureAtEnd checks that a loop stopped exactly there.
 */
package app.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;

/**
 * Header-framed parcel format. Every object and field starts with an int header: the id in the low
 * 16 bits and the payload size in bytes in the high 16 bits. Size 0xFFFF means the size follows in
 * the next int; objects and variable-size fields always use that form. An object's id is its magic
 * (20293), and its payload is a run of fields ended by the object's size.
 */
public final class ParcelCodec {
    private static final int SIZE_FOLLOWS = 0xFFFF;

    private ParcelCodec() {
    }

    /** Writes the header of a field whose size is not known yet; returns where its payload starts. */
    private static int beginField(Parcel parcel, int id) {
        // For example, id 1 gives header 0xFFFF0001: the size marker sits in the high half and the
        // id in the low half.
        parcel.writeInt((SIZE_FOLLOWS << 16) | id);
        // Placeholder for the size, patched by finishField once the payload is written.
        parcel.writeInt(0);
        // The returned position sits just past the placeholder, so start - 4 addresses it.
        return parcel.dataPosition();
    }

    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        // Payload size in bytes; for example, an object with no fields gets 0.
        parcel.writeInt(end - start);
        // Restores the write position so the next field follows this one.
        parcel.setDataPosition(end);
    }

    public static int beginObjectHeader(Parcel parcel, int magic) {
        return beginField(parcel, magic);
    }

    public static void finishObjectHeader(Parcel parcel, int headerPosition) {
        finishField(parcel, headerPosition);
    }

    /** A null value writes an empty field when writeNull is set, and nothing otherwise. */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                // A bare header with size 0 and no payload, which createString reads back as null.
                parcel.writeInt(id);
            }
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeString(value);
        finishField(parcel, start);
    }

    /** The payload size of the field whose header was just read; reads the size int when it follows. */
    private static int fieldSize(Parcel parcel, int header) {
        // The unsigned shift keeps the 0xFFFF marker positive; a signed shift would give -1 and
        // never match SIZE_FOLLOWS.
        int size = header >>> 16;
        return size == SIZE_FOLLOWS ? parcel.readInt() : size;
    }

    /** Reads an object header (id 20293); returns the position where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = fieldSize(parcel, header);
        // Taken after fieldSize, which may have read the size int, so start is the first payload
        // byte.
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != 20293) {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // For example, size 100 at start 8 in a 50-byte parcel gives end 108 and throws before any
        // field is read.
        if (size < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static int readInt(Parcel parcel, int header) {
        int size = fieldSize(parcel, header);
        // Either header form passes as long as its size is 4.
        if (size != 4) {
            throw new BadParcelableException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")");
        }
        return parcel.readInt();
    }

    /** An empty field reads as null. */
    public static String createString(Parcel parcel, int header) {
        int size = fieldSize(parcel, header);
        int start = parcel.dataPosition();
        // An empty field has no payload, so nothing is read and the position stays at the field's
        // end.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumps to the field's declared end, past any bytes the string read left behind.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = fieldSize(parcel, header);
        // The caller's loop then reads the next header from the new position.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        // Throws whenever the position differs from the object's end, whether fields stopped short
        // or ran past it.
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }
}
