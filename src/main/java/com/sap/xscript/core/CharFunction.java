package com.sap.xscript.core;

public abstract class CharFunction
{
    public static boolean isDigit(char c)
    {
        return c >= '0' && c <= '9';
    }

    public static boolean isHexDigit(char c)
    {
        return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    public static String toString(char c)
    {
        return String.valueOf(c);
    }

    /**
     * The character's code as "U+" and four uppercase hex digits: '\n' gives "U+000A".
     */
    public static String unicodePlus(char c)
    {
        String hex = IntFunction.toString(c, 16);
        return CharBuffer.append3("U+", StringFunction.repeat("0", 4 - hex.length()), hex);
    }
}
