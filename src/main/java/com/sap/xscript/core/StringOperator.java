/*
 * Static string comparisons. compare and compareIgnoreCase pass compareTo's result through
 * IntMath.sign, while lessEqual and notEqual are built on compare and equal.
 */
package com.sap.xscript.core;

/**
 * Compares strings as text, character code by character code, as String.compareTo does.
 */
public abstract class StringOperator
{
    public static int compare(String left, String right)
    {
        // compareTo returns a character or length difference, such as -2 for "a" against "c";
        // callers get that value through IntMath.sign.
        return IntMath.sign(left.compareTo(right));
    }

    public static int compareIgnoreCase(String left, String right)
    {
        return IntMath.sign(left.compareToIgnoreCase(right));
    }

    public static boolean equal(String left, String right)
    {
        return left.equals(right);
    }

    public static boolean equalIgnoreCase(String left, String right)
    {
        return left.equalsIgnoreCase(right);
    }

    public static boolean lessEqual(String left, String right)
    {
        return compare(left, right) <= 0;
    }

    public static boolean notEqual(String left, String right)
    {
        return !equal(left, right);
    }
}
