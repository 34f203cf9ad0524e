/*
 * Implements short arithmetic and comparisons. Java promotes both operands to int, so each
 * arithmetic result is computed exactly in int and then passed through check, which narrows it to
 * short or throws OverflowException. Comparisons work directly on the promoted values.
 */
package com.sap.xscript.core;

// Short.
public abstract class ShortOperator
{
    // Operators.

    public static short add(
        short left,
        short right)
    {
        // e.g. 30000 + 30000 = 60000 exceeds 32767 and throws instead of wrapping to -5536.
        return check(left + right);
    }

    // Throws OverflowException if the value does not fit in a short.
    static short check(
        int that)
    {
        if((that < Short.MIN_VALUE) || (that > Short.MAX_VALUE))
        {
            throw new OverflowException();
        }

        return (short)that;
    }

    public static int compare(
        short left,
        short right)
    {
        // Returns exactly -1, 0 or 1, not the difference of the operands.
        int result;

        if(left < right)
        {
            result = -1;
        }
        else if(left == right)
        {
            result = 0;
        }
        else
        {
            result = 1;
        }

        return result;
    }

    public static short divide(
        short left,
        short right)
    {
        // Zero is tested before dividing, so it raises InfinityException rather than reaching the
        // division; the only quotient that overflows is -32768 / -1 = 32768.
        if(right == 0)
        {
            throw new InfinityException();
        }

        return check(left / right);
    }

    public static boolean equal(
        short left,
        short right)
    {
        return left == right;
    }

    public static boolean greaterEqual(
        short left,
        short right)
    {
        return left >= right;
    }

    public static boolean greaterThan(
        short left,
        short right)
    {
        return left > right;
    }

    public static boolean lessEqual(
        short left,
        short right)
    {
        return left <= right;
    }

    public static boolean lessThan(
        short left,
        short right)
    {
        return left < right;
    }

    public static short multiply(
        short left,
        short right)
    {
        return check(left * right);
    }

    public static short negate(
        short that)
    {
        // Negating -32768 gives 32768, which check rejects.
        return check(-that);
    }

    public static boolean notEqual(
        short left,
        short right)
    {
        return left != right;
    }

    public static short remainder(
        short left,
        short right)
    {
        // The result takes the sign of left, e.g. -7 % 2 = -1.
        return check(left % right);
    }

    public static short subtract(
        short left,
        short right)
    {
        return check(left - right);
    }
}
