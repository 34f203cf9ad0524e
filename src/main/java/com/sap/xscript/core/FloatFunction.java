/*
 * Conversion and formatting helpers for float. Narrowing uses Java casts, and the text forms come
 * from SchemaFormat.
 */
package com.sap.xscript.core;

public abstract class FloatFunction
{
    public static int byteValue(float value)
    {
        // The float is narrowed through int to byte, so 300.5f becomes 300 and then 44.
        return (int)(byte)value;
    }

    public static int intValue(float value)
    {
        return(int)value;
    }

    public static long longValue(float value)
    {
        return(long)value;
    }

    public static short shortValue(float value)
    {
        return (short)value;
    }

    public static String toExponential(float value)
    {
        return SchemaFormat.formatFloat(value);
    }

    public static String toFixed(float value, int scale)
    {
        // The float is widened to double first, so the digits printed are those of the widened
        // value, rounded at the given scale.
        return DoubleFunction.toFixed(value, scale);
    }

    public static String toString(float value)
    {
        return SchemaFormat.formatFloat(value);
    }
}
