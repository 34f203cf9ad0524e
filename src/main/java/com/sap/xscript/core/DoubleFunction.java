/*
 * Conversion and formatting helpers for double. Narrowing uses Java casts, and the text forms come
 * from SchemaFormat or from String.format.
 */
package com.sap.xscript.core;

import java.util.Locale;

public abstract class DoubleFunction
{
    public static int byteValue(double value)
    {
        // The double is narrowed through int to byte, so 200.0 becomes 200 and then -56.
        return (int)(byte)value;
    }

    public static int intValue(double value)
    {
        return (int)value;
    }

    public static long longValue(double value)
    {
        return(long)value;
    }

    public static short shortValue(double value)
    {
        return (short)value;
    }

    public static String toExponential(double value)
    {
        return SchemaFormat.formatDouble(value);
    }

    public static String toFixed(double value, int scale)
    {
        // Locale.US makes the decimal separator always '.'. With scale 4, 1.23456 gives "1.2346"
        // and 2.5 gives "2.5000".
        return String.format(Locale.US, "%." + scale + "f", value, scale);
    }

    public static String toString(double value)
    {
        return SchemaFormat.formatDouble(value);
    }
}
