/*
 * Reads and writes tagged fields inside a shared Parcel. Each field is an int size, an int field
 * ID and then the payload, and the size counts from the size int itself. Reading walks the headers
 * forward from readOffset, jumping by each size until the wanted ID is found. Writing calls
 * startField, which closes any open field, records where its size slot sits and writes placeholder
 * header ints. closeField later patches that slot. Sub-streams share the same Parcel and start at
 * its current data position.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

public class ParcelFieldStream extends FieldStream {
    public final Parcel parcel;
    public final int startOffset;
    public final int endOffset;
    public final String indent;
    /**
     * currentField stays -1 until a field is started, so closeField does nothing before that.
     */
    public int currentField = -1, readOffset;
    public final SparseIntArray fieldSizePositions = new SparseIntArray();

    public ParcelFieldStream(Parcel parcel, int startOffset, int endOffset, String indent) {
        this.parcel = parcel;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.readOffset = startOffset;
        this.indent = indent;
    }

    @Override
    public boolean seekToField(int field) {
        int position = -1;
        // Walks header to header: a field at offset 100 with size 20 puts the next header at 120.
        while (this.readOffset < this.endOffset) {
            this.parcel.setDataPosition(this.readOffset);
            int fieldSize = this.parcel.readInt();
            int fieldId = this.parcel.readInt();
            // readOffset moves past the field even when it matches, so a later seek starts after
            // it and searches only forward.
            this.readOffset += fieldSize;
            if (fieldId == field) {
                position = this.parcel.dataPosition();
                break;
            }
        }
        // On a miss, readOffset has reached or passed endOffset and the Parcel is left after the
        // last header read.
        if (position == -1) {
            return false;
        }
        this.parcel.setDataPosition(position);
        return true;
    }

    @Override
    public void startField(int field) {
        closeField();
        currentField = field;
        // Keyed by field ID, so starting the same ID again overwrites the earlier size position.
        fieldSizePositions.put(field, this.parcel.dataPosition());
        this.parcel.writeInt(0); // field size (filled in later)
        this.parcel.writeInt(field); // field ID
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public FieldStream createSubStream() {
        // The child stream ends at the current read offset, or at our own end if nothing has been read yet.
        int safeOffset = this.readOffset == this.startOffset ? this.endOffset :  this.readOffset;
        // The child begins at the Parcel's current position, normally the payload of the field
        // just sought, and its indent grows by two spaces.
        return new ParcelFieldStream(this.parcel, parcel.dataPosition(), safeOffset, indent + "  ");
    }

    @Override
    public void closeField() {
        if (currentField >= 0) {
            // The size includes the 8 header bytes: a field started at 40 and closed at 56 records
            // 16, which is 8 for the header and 8 for the payload.
            int size = this.parcel.dataPosition();
            int start = fieldSizePositions.get(currentField);
            this.parcel.setDataPosition(start);
            this.parcel.writeInt(size - start);
            // Restores the write position so further writes continue after the field.
            this.parcel.setDataPosition(size);
        }
    }
}
