/*
 * Converts short values by widening them to int; text conversion goes through IntFunction and uses
 * base 10 by default.
 */
package com.sap.xscript.core;

// Short.
public abstract class ShortFunction
{
    // Convert.

    public static String toString(
        short that)
    {
        return toString(that, 10);
    }

    public static String toString(
        short that,
        int radix)
    {
        return IntFunction.toString(that, radix);
    }

    public static int toUnsigned(
        short that)
    {
        // Masking the sign-extended int keeps the low 16 bits, so -1 becomes 65535.
        return that & 0xFFFF;
    }
}
