package app.crypto.pairs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PairEntryTest {

    private final PairEntry entry = new PairEntry();

    private void assertPair(Class<?> type, int first, long second) {
        PairEntry.Pair pair = entry.pairFor(first, second);
        assertSame(type, pair.getClass());
        assertEquals(first, pair.clear());
        assertEquals(second, pair.getSecond());
    }

    @Test
    public void pairForPicksNarrowestWidthsFromUpperBounds() {
        assertPair(PairEntry.BytePair.class, 127, 127L);
        assertPair(PairEntry.ByteShortPair.class, 5, 300L);
        assertPair(PairEntry.ByteIntPair.class, 0, 32768L);
        assertPair(PairEntry.ByteLongPair.class, 0, 2147483648L);
        assertPair(PairEntry.ShortBytePair.class, 200, 5L);
        assertPair(PairEntry.ShortIntPair.class, 32767, 2147483647L);
        assertPair(PairEntry.IntShortPair.class, 32768, 32767L);
        assertPair(PairEntry.IntLongPair.class, 32768, 2147483648L);
        // a negative value counts as small: -1000 lands in a BytePair, first cut to its low 8 bits
        PairEntry.Pair negative = entry.pairFor(-1000, 0L);
        assertSame(PairEntry.BytePair.class, negative.getClass());
        assertEquals(24, negative.clear());
    }

    @Test
    public void encodedLengthCountsIvAndSixBytesPerPair() {
        assertEquals(0, entry.encodedLength());
        entry.iv = new byte[16];
        entry.pairs = new PairEntry.Pair[0];
        assertEquals(16, entry.encodedLength());
        entry.pairs = new PairEntry.Pair[] {entry.pairFor(1, 2L), entry.pairFor(3, 4L), entry.pairFor(5, 6L)};
        assertEquals(36, entry.encodedLength());
    }

    @Test
    public void equalsHashCodeAndToString() {
        PairEntry same = new PairEntry();
        for (PairEntry e : new PairEntry[] {entry, same}) {
            e.iv = new byte[] {0x0a, (byte) 0xff};
            e.pairs = new PairEntry.Pair[] {e.pairFor(1, 2L)};
        }
        assertEquals(entry, same);
        assertEquals(entry.hashCode(), same.hashCode());
        assertEquals("Entry{iv=0aff, pairs=[P(1|2)]}", entry.toString());
        same.pairs = new PairEntry.Pair[] {same.pairFor(1, 3L)};
        assertNotEquals(entry, same);
        // the same values in another width are another pair
        assertNotEquals(entry.pairFor(1, 2L), entry.new ShortShortPair(1, 2L));
        // null pairs and no pairs are told apart, though their lengths are equal
        PairEntry none = new PairEntry();
        same.iv = new byte[0];
        same.pairs = new PairEntry.Pair[0];
        assertNotEquals(same, none);
        assertEquals(same.encodedLength(), none.encodedLength());
        none.iv = null;
        assertEquals("Entry{iv=null, pairs=null}", none.toString());
    }
}
