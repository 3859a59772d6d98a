/*
 * Holds an iv byte array plus a list of number pairs, each pair being an int first value and a
 * long second value. Each pair is stored in the narrowest of byte, short, int or long that pairFor
 * picks for each side. The twelve width classes differ only in field types and share equality,
 * hashing and printing through BasePair. Callers read values back through the Pair interface,
 * widened to int and long. Every pair class is an inner class, so each instance needs an enclosing
 * PairEntry, which pairFor supplies. Entry equality and hashing cover both the iv and the pairs.
 */
package app.crypto.pairs;

import java.util.Arrays;

public class PairEntry {
   /**
    * Starts as an empty array rather than null, so encodedLength can read its length without a
    * check; hashCode still tolerates null.
    */
   public byte[] iv = new byte[0];
   /**
    * Null means no pairs; equals treats null and an empty array as different, while encodedLength
    * treats both as adding nothing.
    */
   public PairEntry.Pair[] pairs = null;

   public class ByteLongPair extends PairEntry.BasePair {
      public byte first;
      public long second;

      /**
       * The constructors of all twelve widths take an int and a long and narrow them by cast, so
       * the caller must check ranges first, as pairFor does.
       */
      public ByteLongPair(int first, long second) {
         // BasePair ignores this argument, so every width passes null.
         super((PairEntry.BasePair)null);
         this.first = (byte)first;
         this.second = second;
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return this.second;
      }
   }

   public class ByteShortPair extends PairEntry.BasePair {
      public byte first;
      public short second;

      public ByteShortPair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = (byte)first;
         // The cast keeps only the low 16 bits; for example, 40000 would read back as -25536,
         // which is why pairFor sends only seconds up to 32767 to a short.
         this.second = (short)((int)second);
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         // Widening back to long sign-extends, so a stored -5 comes back as -5L.
         return (long)this.second;
      }
   }

   public class ByteIntPair extends PairEntry.BasePair {
      public byte first;
      public int second;

      public ByteIntPair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = (byte)first;
         this.second = (int)second;
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return (long)this.second;
      }
   }

   public class BytePair extends PairEntry.BasePair {
      public byte first;
      public byte second;

      public BytePair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = (byte)first;
         // pairFor uses this class when both values are at most 127, for example pairFor(3, 100).
         this.second = (byte)((int)second);
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return (long)this.second;
      }
   }

   /**
    * Shared equals, hashCode and toString for every pair width. Subclasses supply clear and getSecond.
    */
   public abstract class BasePair implements PairEntry.Pair {
      /**
       * Holds no state; the parameter exists only so the subclasses can chain to it.
       */
      public BasePair(PairEntry.BasePair base) {
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (other != null && this.getClass() == other.getClass()) {
            PairEntry.Pair pair = (PairEntry.Pair)other;
            if (this.clear() != pair.clear()) {
               return false;
            } else {
               return this.getSecond() == pair.getSecond();
            }
         } else {
            return false;
         }
      }

      @Override
      public int hashCode() {
         // Example: first 3 and second 100 give 31 * 3 + Long.hashCode(100) = 93 + 100 = 193.
         return 31 * this.clear() + Long.hashCode(this.getSecond());
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         // Renders as P(first|second), for example P(3|100).
         builder.append("P(");
         builder.append(this.clear());
         builder.append("|");
         builder.append(this.getSecond());
         builder.append(")");
         return builder.toString();
      }
   }

   public class IntLongPair extends PairEntry.BasePair {
      public int first;
      public long second;

      public IntLongPair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = first;
         this.second = second;
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return this.second;
      }
   }

   public class IntShortPair extends PairEntry.BasePair {
      public int first;
      public short second;

      public IntShortPair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = first;
         this.second = (short)((int)second);
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return (long)this.second;
      }
   }

   public class IntIntPair extends PairEntry.BasePair {
      public int first;
      public int second;

      public IntIntPair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = first;
         this.second = (int)second;
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return (long)this.second;
      }
   }

   public class IntBytePair extends PairEntry.BasePair {
      public int first;
      public byte second;

      public IntBytePair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = first;
         this.second = (byte)((int)second);
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return (long)this.second;
      }
   }

   public class ShortLongPair extends PairEntry.BasePair {
      public short first;
      public long second;

      public ShortLongPair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = (short)first;
         this.second = second;
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return this.second;
      }
   }

   public class ShortShortPair extends PairEntry.BasePair {
      public short first;
      public short second;

      public ShortShortPair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = (short)first;
         this.second = (short)((int)second);
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return (long)this.second;
      }
   }

   public class ShortIntPair extends PairEntry.BasePair {
      public short first;
      public int second;

      public ShortIntPair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = (short)first;
         this.second = (int)second;
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return (long)this.second;
      }
   }

   public class ShortBytePair extends PairEntry.BasePair {
      public short first;
      public byte second;

      public ShortBytePair(int first, long second) {
         super((PairEntry.BasePair)null);
         this.first = (short)first;
         this.second = (byte)((int)second);
      }

      @Override
      public int clear() {
         return this.first;
      }

      @Override
      public long getSecond() {
         return (long)this.second;
      }
   }

   public interface Pair {
      /**
       * Both accessors return widened values, so callers need not know which width stores the
       * pair.
       */
      int clear();

      long getSecond();
   }

   public int encodedLength() {
      int length = this.iv.length;
      PairEntry.Pair[] pairArray = this.pairs;
      // A null or empty pairs array adds nothing, leaving just the iv length.
      if(pairArray != null && pairArray.length > 0) {
         // Adds a fixed 2 for the pair block plus 6 per pair, whatever width pairFor chose; for
         // example, an 8-byte iv with 3 pairs gives 8 + 2 + 18 = 28.
         length += 2;
         length += this.pairs.length * 6;
      }

      return length;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && PairEntry.class == other.getClass()) {
         PairEntry entry = (PairEntry)other;
         // Compares the iv contents by value; Arrays.equals also counts two null ivs as equal.
         if(!Arrays.equals(this.iv, entry.iv)) {
            return false;
         } else {
            PairEntry.Pair[] ownPairs = this.pairs;
            PairEntry.Pair[] otherPairs;
            if(ownPairs != null) {
               otherPairs = entry.pairs;
               // Compares element by element through BasePair.equals; a null array on the other
               // side fails here.
               if(Arrays.equals(ownPairs, otherPairs)) {
                  return true;
               }
            } else {
               otherPairs = entry.pairs;
               if(otherPairs == null) {
                  return true;
               }
            }

            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      byte[] ivBytes = this.iv;
      int hash;

      if(ivBytes != null) {
         hash = Arrays.hashCode(ivBytes);
      } else {
         hash = 0;
      }

      // Combines as 31 * ivHash + pairsHash over the same fields equals compares, with a null
      // field counting as 0.
      hash *= 31;
      PairEntry.Pair[] pairArray = this.pairs;
      int pairsHash;

      if(pairArray != null) {
         pairsHash = Arrays.hashCode(pairArray);
      } else {
         pairsHash = 0;
      }

      return hash + pairsHash;
   }

   public PairEntry.Pair pairFor(int first, long second) {
      // Picks the width of first from 127 and 32767, then the width of second from 127, 32767 and
      // 2147483647. Only upper bounds are compared, so a negative value takes the byte width on
      // its side. Example: pairFor(200, 40000) gives short for first, since 200 > 127, and int for
      // second, since 40000 > 32767, so it returns ShortIntPair.
      return first <= 127?(second <= 127L?new PairEntry.BytePair(first, second):(second <= 32767L?new PairEntry.ByteShortPair(first, second):(second <= 2147483647L?new PairEntry.ByteIntPair(first, second):new PairEntry.ByteLongPair(first, second)))):(first <= 32767?(second <= 127L?new PairEntry.ShortBytePair(first, second):(second <= 32767L?new PairEntry.ShortShortPair(first, second):(second <= 2147483647L?new PairEntry.ShortIntPair(first, second):new PairEntry.ShortLongPair(first, second)))):(second <= 127L?new PairEntry.IntBytePair(first, second):(second <= 32767L?new PairEntry.IntShortPair(first, second):(second <= 2147483647L?new PairEntry.IntIntPair(first, second):new PairEntry.IntLongPair(first, second)))));
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Entry{iv=");
      // The pairs go through Arrays.toString, which prints each pair as P(a|b) and a null array as
      // the text null.
      builder.append(String.valueOf(app.util.bytes.ByteFormat.format(this.iv)));
      builder.append(", pairs=");
      builder.append(Arrays.toString(this.pairs));
      builder.append("}");
      return builder.toString();
   }
}
