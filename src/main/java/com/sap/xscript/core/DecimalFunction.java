/*
 * Converts between BigDecimal and the primitive types and BigInteger. Integer inputs map exactly
 * through BigDecimal.valueOf. Double and float go through fixed-point text, and every conversion
 * to a whole number goes through the floored BigInteger from toInteger.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class DecimalFunction
{
    public static BigDecimal fromByte(byte value)
    {
        return BigDecimal.valueOf(value);
    }

    public static BigDecimal fromDouble(double value)
    {
        // The double is first formatted with 4 decimal places, so further digits are rounded away:
        // 1.23456 becomes 1.2346, and 0.00001 rounds to zero. fromFloat works the same way.
        return SchemaFormat.parseDecimal(DoubleFunction.toFixed(value, 4));
    }

    public static BigDecimal fromFloat(float value)
    {
        return SchemaFormat.parseDecimal(FloatFunction.toFixed(value, 4));
    }

    public static BigDecimal fromInt(int value)
    {
        return BigDecimal.valueOf(value);
    }

    public static BigDecimal fromInteger(BigInteger value)
    {
        return IntegerFunction.toDecimal(value);
    }

    public static BigDecimal fromLong(long value)
    {
        return BigDecimal.valueOf(value);
    }

    public static BigDecimal fromShort(short value)
    {
        return BigDecimal.valueOf(value);
    }

    public static byte toByte(BigDecimal value)
    {
        return IntegerFunction.toByte(toInteger(value));
    }

    public static double toDouble(BigDecimal value)
    {
        // Parses the decimal's SchemaFormat text, so the double is the nearest one to that text.
        return SchemaFormat.parseDouble(toString(value));
    }

    public static float toFloat(BigDecimal value)
    {
        return SchemaFormat.parseFloat(toString(value));
    }

    public static int toInt(BigDecimal value)
    {
        return IntegerFunction.toInt(toInteger(value));
    }

    public static BigInteger toInteger(BigDecimal value)
    {
        // The value is floored before it is parsed, so 2.9 gives 2 and -2.5 gives -3. toByte,
        // toShort, toInt and toLong all narrow this result.
        return SchemaFormat.parseInteger(toString(DecimalMath.floor(value)));
    }

    public static long toLong(BigDecimal value)
    {
        return IntegerFunction.toLong(toInteger(value));
    }

    public static short toShort(BigDecimal value)
    {
        return IntegerFunction.toShort(toInteger(value));
    }

    public static String toString(BigDecimal value)
    {
        return SchemaFormat.formatDecimal(value);
    }
}
