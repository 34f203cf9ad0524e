/*
 * Tests NumberParser's parsers and is-checks, radix formatting in IntFunction and LongFunction,
 * and SchemaFormat's parse and format pairs. Bad input is expected as FormatException; in the
 * message cases shown, the message is "type: input".
 */
package com.sap.xscript.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.Test;

public class NumberTextTest {

    @Test
    public void numberParserChecksAndParses() {
        assertEquals(-42, NumberParser.parseInt("-42"));
        // A "0x" prefix switches to hex, and digits in either case are accepted.
        assertEquals(255, NumberParser.parseInt("0xFf"));
        // A sign is allowed with a radix: binary 101 is 5, so the result is -5.
        assertEquals(-5, NumberParser.parseInt("-101", 2));
        assertEquals(35, NumberParser.parseInt("z", 36));
        // The minimum values have no positive counterpart of the same magnitude, so parsing them
        // is a separate edge case.
        assertEquals(Integer.MIN_VALUE, NumberParser.parseInt(NumberParser.MIN_INT));
        assertEquals(Long.MIN_VALUE, NumberParser.parseLong(NumberParser.MIN_LONG));
        assertEquals(-128, NumberParser.parseByte("-128"));
        assertEquals(-32768, NumberParser.parseShort("-32768"));
        // parseHex reads 32 bits as a pattern and returns the signed int: FFFFFFFF gives -1 and
        // 80000000 gives Integer.MIN_VALUE. A "0x" string given to parseInt wraps the same way,
        // while decimal 2147483648 fails isInt.
        assertEquals(0x7FFFFFFF, NumberParser.parseHex("7fffffff"));
        assertEquals(-1, NumberParser.parseHex("FFFFFFFF"));
        assertEquals(Integer.MIN_VALUE, NumberParser.parseHex("80000000"));
        assertEquals(-1, NumberParser.parseInt("0xFFFFFFFF"));

        assertTrue(NumberParser.isInt("2147483647"));
        assertFalse(NumberParser.isInt("2147483648"));
        assertFalse(NumberParser.isInt("-2147483649"));
        assertTrue(NumberParser.isByte("-100"));
        assertFalse(NumberParser.isByte("-129"));
        // Expected to be refused even though its value, 127, fits in a byte.
        assertFalse(NumberParser.isByte("0127"));
        assertFalse(NumberParser.isShort("-32769"));
        assertFalse(NumberParser.isLong("-9223372036854775809"));
        // The prefix alone, with no digits, is not hex.
        assertFalse(NumberParser.isHex("0x"));
        // isInteger has no size bound, unlike isLong.
        assertTrue(NumberParser.isInteger("-123456789012345678901234567890"));

        assertEquals("int: x", assertThrows(FormatException.class, () -> NumberParser.parseInt("x")).getMessage());
        assertEquals("byte: -129", assertThrows(FormatException.class, () -> NumberParser.parseByte("-129")).getMessage());
        // "2" is not a digit in radix 2.
        assertThrows(FormatException.class, () -> NumberParser.parseInt("2", 2));
    }

    @Test
    public void minimumValuesFormatInAnyRadix() {
        // Formatting gives a sign and a magnitude, "-80000000", rather than the two's-complement
        // pattern that Integer.toHexString would give.
        assertEquals("-80000000", IntFunction.toString(Integer.MIN_VALUE, 16));
        // The magnitude of Long.MIN_VALUE is 2^63: in binary, a 1 followed by 63 zeros.
        assertEquals("-1" + "0".repeat(63), LongFunction.toString(Long.MIN_VALUE, 2));
        // -71 is -(1*36 + 35), and digit 35 is written as an uppercase Z.
        assertEquals("-1Z", IntFunction.toString(-71, 36));
    }

    @Test
    public void schemaFormatParsesAndFormats() {
        assertEquals(-7, SchemaFormat.parseInt("-7"));
        assertEquals("-7", SchemaFormat.formatInt(-7));
        // The value is 2^53+1, which a double cannot hold exactly, so parseLong must not go
        // through a double.
        assertEquals(9007199254740993L, SchemaFormat.parseLong("9007199254740993"));
        // The decimal keeps its scale, so the trailing zero of "12.50" survives the round trip.
        assertEquals("12.50", SchemaFormat.formatDecimal(SchemaFormat.parseDecimal("12.50")));
        assertEquals(new BigInteger("123456789012345678901"), SchemaFormat.parseInteger("123456789012345678901"));
        assertEquals("123456789012345678901", SchemaFormat.formatInteger(new BigInteger("123456789012345678901")));
        assertTrue(SchemaFormat.parseBoolean("true"));
        assertEquals("false", SchemaFormat.formatBoolean(false));
        assertEquals(255, SchemaFormat.parseUnsignedByte("255"));
        assertEquals("65535", SchemaFormat.formatUnsignedShort(65535));

        // Only lowercase "true" and "false" are accepted.
        assertEquals("boolean: True", assertThrows(FormatException.class, () -> SchemaFormat.parseBoolean("True")).getMessage());
        // Unsigned byte is checked against 0..255 when parsing and when formatting.
        assertThrows(FormatException.class, () -> SchemaFormat.parseUnsignedByte("256"));
        assertThrows(FormatException.class, () -> SchemaFormat.formatUnsignedByte(-1));
        assertThrows(FormatException.class, () -> SchemaFormat.parseByte("128"));
        assertThrows(FormatException.class, () -> SchemaFormat.parseDecimal("1,5"));
    }
}
