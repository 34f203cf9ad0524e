/*
 * Basic math on short values; abs goes through ShortOperator.check so that the one result a short
 * cannot hold fails loudly.
 */
package com.sap.xscript.core;

// Short.

public abstract class ShortMath
{
    // Math.

    public static short abs(
        short that)
    {
        // -(-32768) is 32768, which does not fit a short, so abs of Short.MIN_VALUE throws
        // OverflowException.
        return (that < 0) ? ShortOperator.check(-that) : that;
    }

    public static short max(
        short left,
        short right)
    {
        // On a tie, both max and min return left.
        return (right <= left) ? left : right;
    }

    public static short min(
        short left,
        short right)
    {
        return (right >= left) ? left : right;
    }

    public static int sign(
        short that)
    {
        int result;

        if(that < 0)
        {
            result = -1;
        }
        else if(that == 0)
        {
            result = 0;
        }
        else
        {
            result = 1;
        }

        return result;
    }
}
