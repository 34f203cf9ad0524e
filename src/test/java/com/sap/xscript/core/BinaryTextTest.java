/*
 * Checks base-16 text for byte arrays and GUID parsing, printing and random generation.
 */
package com.sap.xscript.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class BinaryTextTest {

    @Test
    public void base16FormatsAndParses() {
        // Each byte prints as two uppercase digits, -1 as FF; parsing takes either case.
        assertEquals("0AFF00", Base16Binary.format(new byte[] {10, -1, 0}));
        assertArrayEquals(new byte[] {10, -1}, Base16Binary.parse("0aFf"));
        assertEquals("base16Binary: char: G", assertThrows(FormatException.class, () -> Base16Binary.parse("0G")).getMessage());
        // A bad character is named as itself, but a space by its code point U+0020; an odd length
        // is reported with the length.
        assertEquals("base16Binary: char: U+0020", assertThrows(FormatException.class, () -> Base16Binary.parse(" 0")).getMessage());
        assertEquals("base16Binary: length: 3", assertThrows(FormatException.class, () -> Base16Binary.parse("0AF")).getMessage());
    }

    @Test
    public void guidReadsAndWritesBothForms() {
        GUID guid = GUID.fromString("0123456789abcdef0123456789ABCDEF");
        assertEquals("01234567-89AB-CDEF-0123-456789ABCDEF", guid.toString36());
        assertEquals("0123456789ABCDEF0123456789ABCDEF", GUID.fromString(guid.toString()).toString32());
        assertEquals(16, guid.toBinary().length);

        for (int i = 0; i < 20; i++) {
            byte[] bytes = GUID.newRandom().toBinary();
            // Random GUIDs carry the version and variant bits of a random UUID: 4 in the high
            // nibble of byte 6, binary 10 at the top of byte 8.
            assertEquals(0x40, bytes[6] & 0xF0);
            assertEquals(0x80, bytes[8] & 0xC0);
        }
    }
}
