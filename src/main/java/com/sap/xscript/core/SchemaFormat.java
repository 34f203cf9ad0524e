/*
 * Converts between primitive or big-number values and their text forms under the type names
 * boolean, byte, decimal, double, float, int, integer, long, short, unsignedByte and
 * unsignedShort. The format methods mostly delegate to Java's own string conversion, with the
 * narrow types widened to int first, and the unsigned formats reject values outside their range.
 * The parse methods delegate to the Java parsers and turn failures into FormatException.badFormat,
 * which names a type and the rejected text.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

public abstract class SchemaFormat
{
    // Format.

    public static String formatBoolean(
        boolean that)
    {
        return that ? "true" : "false";
    }

    public static String formatByte(
        byte that)
    {
        return formatInt(that);
    }

    public static String formatDecimal(
        BigDecimal that)
    {
        // toPlainString never uses exponent notation, so a value such as 1E+3 is written as 1000.
        return that.toPlainString();
    }

    public static String formatDouble(
        double that)
    {
        return String.format(Locale.US,
            "", Double.valueOf(that));
    }

    public static String formatFloat(
        float that)
    {
        return String.format(Locale.US,
            "", Float.valueOf(that));
    }

    public static String formatInt(
        int that)
    {
        return String.valueOf(that);
    }

    public static String formatInteger(
        BigInteger that)
    {
        return that.toString();
    }

    public static String formatLong(
        long that)
    {
        return String.valueOf(that);
    }

    public static String formatShort(
        short that)
    {
        return formatInt(that);
    }

    public static String formatUnsignedByte(
        int that)
    {
        // Because of this check, the masking below leaves the value unchanged, e.g. 200 gives (200
        // + 256) & 0xFF = 200, while -1 or 256 are rejected instead of wrapped.
        if((that < 0) || (that > 255))
        {
            throw FormatException.badFormat("unsignedByte",
                IntFunction.toString(that));
        }

        return formatInt((that + 256) & 0xFF);
    }

    public static String formatUnsignedShort(
        int that)
    {
        // Same pattern for 0..65535, e.g. 40000 gives (40000 + 65536) & 0xFFFF = 40000.
        if((that < 0) || (that > 65535))
        {
            throw FormatException.badFormat("unsignedShort",
                IntFunction.toString(that));
        }

        return formatInt((that + 65536) & 0xFFFF);
    }

    // Parse.

    public static boolean parseBoolean(
        String that)
    {
        boolean result;

        // Any text other than the two literals compared here, such as "1" or "yes", is rejected.
        if(StringOperator.equal(that, "true"))
        {
            result = true;
        }
        else if(StringOperator.equal(that, "false"))
        {
            result = false;
        }
        else
        {
            throw FormatException.badFormat("boolean", that);
        }

        return result;
    }

    public static byte parseByte(
        String that)
    {
        try
        {
            // parseInt does the digit parsing; a value that parses but lies outside -128..127,
            // such as "200", reaches the byte error below instead of being truncated by the cast.
            int value = parseInt(that);

            if((value >= Byte.MIN_VALUE) && (value <= Byte.MAX_VALUE))
            {
                return (byte)value;
            }
        }
        catch(RuntimeException e1)
        {
            // A failure from parseInt that is a RuntimeException is discarded here, so the error
            // reported names byte rather than int.
            Ignore.valueOf_object(e1);
        }

        throw FormatException.badFormat("byte", that);
    }

    public static BigDecimal parseDecimal(
        String that)
    {
        BigDecimal result;

        try
        {
            // BigDecimal accepts signs, fractions and exponents such as "-1.5E3"; any exception it
            // throws becomes a decimal format error.
            result = new BigDecimal(that);
        }
        catch(Exception e1)
        {
            Ignore.valueOf_object(e1);
            throw FormatException.badFormat("decimal", that);
        }

        return result;
    }

    public static double parseDouble(
        String that)
    {
        try
        {
            // Double.parseDouble trims surrounding whitespace and accepts forms such as "NaN",
            // "Infinity" and "1e3", so these parse instead of failing.
            return Double.parseDouble(that);
        }
        catch(Exception e1)
        {
            Ignore.valueOf_object(e1);
        }

        throw FormatException.badFormat("double", that);
    }

    public static float parseFloat(
        String that)
    {
        try
        {
            // Float.parseFloat accepts the same forms; a value too large for float, such as
            // "1e50", gives Infinity instead of failing.
            return Float.parseFloat(that);
        }
        catch(Exception e1)
        {
            Ignore.valueOf_object(e1);
        }

        throw FormatException.badFormat("float", that);
    }

    public static int parseInt(
        String that)
    {
        try
        {
            // Integer.parseInt rejects whitespace, fractions and values beyond the int range, e.g.
            // "2147483648".
            return Integer.parseInt(that);
        }
        catch(Exception e1) // NumberFormatException.
        {
            Ignore.valueOf_object(e1);
        }

        throw FormatException.badFormat("int", that);
    }

    public static BigInteger parseInteger(
        String that)
    {
        BigInteger result;

        try
        {
            // BigInteger has no range limit but, unlike BigDecimal, rejects fractions and
            // exponents.
            result = new BigInteger(that);
        }
        catch(Exception e1)
        {
            Ignore.valueOf_object(e1);
            throw FormatException.badFormat("integer", that);
        }

        return result;
    }

    public static long parseLong(
        String that)
    {
        try
        {
            return Long.parseLong(that);
        }
        catch(Exception e1) // NumberFormatException.
        {
            Ignore.valueOf_object(e1);
        }

        throw FormatException.badFormat("long", that);
    }

    public static short parseShort(
        String that)
    {
        try
        {
            // Same narrowing as parseByte with the range -32768..32767, e.g. "40000" is rejected.
            int value = parseInt(that);

            if((value >= Short.MIN_VALUE) && (value <= Short.MAX_VALUE))
            {
                return (short)value;
            }
        }
        catch(RuntimeException e1)
        {
            Ignore.valueOf_object(e1);
        }

        throw FormatException.badFormat("short", that);
    }

    public static int parseUnsignedByte(
        String that)
    {
        // Unlike parseByte, this does not catch failures from parseInt, so unparsable text is
        // reported under the int type name and only range failures use unsignedByte.
        int result = parseInt(that);

        if((result < 0) || (result > 255))
        {
            throw FormatException.badFormat("unsignedByte", that);
        }

        return result;
    }

    public static int parseUnsignedShort(
        String that)
    {
        int result = parseInt(that);

        if((result < 0) || (result > 65535))
        {
            throw FormatException.badFormat("unsignedShort", that);
        }

        return result;
    }
}
