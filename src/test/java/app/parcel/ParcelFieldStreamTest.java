package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelFieldStreamTest {

    @Test
    public void fieldsWrittenAreFoundAgainAndMissingFieldIsFalse() {
        Parcel parcel = Parcel.obtain();
        ParcelFieldStream out = new ParcelFieldStream(parcel, 0, 0, "");
        out.startField(1);
        // field 1 holds a sub stream with field 10
        ParcelFieldStream inner = new ParcelFieldStream(parcel, 0, 0, "");
        inner.startField(10);
        parcel.writeString("inner");
        inner.closeField();
        out.startField(2);
        parcel.writeString("two");
        out.startField(3);
        out.closeField();
        int end = parcel.dataPosition();

        ParcelFieldStream in = new ParcelFieldStream(parcel, 0, end, "");
        assertTrue(in.seekToField(1));
        FieldStream sub = in.createSubStream();
        assertTrue(sub.seekToField(10));
        assertEquals("inner", sub.readString());
        // the sub stream ends with field 1
        assertFalse(in.createSubStream().seekToField(2));
        assertTrue(in.seekToField(2));
        assertEquals("two", in.readString());
        // a field with an empty payload is 8 bytes: header only
        assertTrue(in.seekToField(3));
        assertEquals(end, parcel.dataPosition());
        parcel.setDataPosition(end - 8);
        assertEquals(8, parcel.readInt());

        ParcelFieldStream again = new ParcelFieldStream(parcel, 0, end, "");
        assertFalse(again.seekToField(4));
        // the failed seek used up the stream
        assertFalse(again.seekToField(1));
        parcel.recycle();
    }
}
