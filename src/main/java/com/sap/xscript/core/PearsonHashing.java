/*
 * Computes 32-bit hashes by running four Pearson byte hashes side by side over the shared TABLE
 * and packing their final bytes into one int. In both methods, lane k starts from the table entry
 * at the first unit plus k, and every later unit is then fed into all four lanes. hashString
 * splits each char into a low and a high byte, and it feeds the high byte only when that byte is
 * non-zero. An empty input hashes to 0.
 */
package com.sap.xscript.core;

public abstract class PearsonHashing
{
    private static final byte[] TABLE =
        StringFunction.toBinary(StringConstant.empty);

    public static int hashBinary(
        byte[] that)
    {
        int result = 0;
        int length = that.length;

        if(length != 0)
        {
            byte[] table = TABLE;

            // Lanes differ only in their seed: lane k starts at first byte + k, wrapped by & 0xFF,
            // so a first byte of 0xFE seeds at 0xFE, 0xFF, 0x00 and 0x01.
            int current = ByteFunction.toUnsigned(that[0]);
            int h0 = ByteFunction.toUnsigned(table[current]);
            int h1 = ByteFunction.toUnsigned(table[(current + 1) & 0xFF]);
            int h2 = ByteFunction.toUnsigned(table[(current + 2) & 0xFF]);
            int h3 = ByteFunction.toUnsigned(table[(current + 3) & 0xFF]);

            // The loop starts at 1 because the seeding has already consumed the first byte.
            for(int i = 1; i < length; ++i)
            {
                current = ByteFunction.toUnsigned(that[i]);
                h0 = ByteFunction.toUnsigned(table[h0 ^ current]);
                h1 = ByteFunction.toUnsigned(table[h1 ^ current]);
                h2 = ByteFunction.toUnsigned(table[h2 ^ current]);
                h3 = ByteFunction.toUnsigned(table[h3 ^ current]);
            }

            // h0 becomes the lowest byte and h3 the highest, e.g. lanes 0x11, 0x22, 0x33, 0x44
            // give 0x44332211.
            result = (((((h3 << 8) | h2) << 8) | h1) << 8) | h0;
        }

        return result;
    }

    public static int hashString(
        String that)
    {
        int result = 0;
        int length = that.length();

        if(length != 0)
        {
            byte[] table = TABLE;
            int current, lo, hi;
            current = that.charAt(0);
            lo = current & 0xFF;
            // For chars below 0x100, hi is 0 and the extra lookup is skipped, so a string whose
            // chars are all below 0x100 and whose first char is at most 0xFC hashes exactly like
            // hashBinary over the same byte values.
            hi = current >> 8;

            int h0 = ByteFunction.toUnsigned(table[lo]);

            if(hi != 0)
            {
                h0 = ByteFunction.toUnsigned(table[h0 ^ hi]);
            }

            // Seeds add 1, 2 and 3 to the char before splitting it, so a carry such as 0xFF + 1 =
            // 0x100 gives lo 0 and hi 1, which triggers the high-byte lookup.
            current += 1;
            lo = current & 0xFF;
            hi = current >> 8;
            int h1 = ByteFunction.toUnsigned(table[lo]);

            if(hi != 0)
            {
                h1 = ByteFunction.toUnsigned(table[h1 ^ hi]);
            }

            current += 1;
            lo = current & 0xFF;
            hi = current >> 8;
            int h2 = ByteFunction.toUnsigned(table[lo]);

            if(hi != 0)
            {
                h2 = ByteFunction.toUnsigned(table[h2 ^ hi]);
            }

            current += 1;
            lo = current & 0xFF;
            hi = current >> 8;
            int h3 = ByteFunction.toUnsigned(table[lo]);

            if(hi != 0)
            {
                h3 = ByteFunction.toUnsigned(table[h3 ^ hi]);
            }

            for(int i = 1; i < length; ++i)
            {
                current = that.charAt(i);
                lo = current & 0xFF;
                hi = current >> 8;
                h0 = ByteFunction.toUnsigned(table[h0 ^ lo]);
                h1 = ByteFunction.toUnsigned(table[h1 ^ lo]);
                h2 = ByteFunction.toUnsigned(table[h2 ^ lo]);
                h3 = ByteFunction.toUnsigned(table[h3 ^ lo]);

                // The low byte is mixed in before the high byte; swapping that order would change
                // the hash of any string with a char at or above 0x100.
                if(hi != 0)
                {
                    h0 = ByteFunction.toUnsigned(table[h0 ^ hi]);
                    h1 = ByteFunction.toUnsigned(table[h1 ^ hi]);
                    h2 = ByteFunction.toUnsigned(table[h2 ^ hi]);
                    h3 = ByteFunction.toUnsigned(table[h3 ^ hi]);
                }
            }

            result = (((((h3 << 8) | h2) << 8) | h1) << 8) | h0;
        }

        return result;
    }
}
