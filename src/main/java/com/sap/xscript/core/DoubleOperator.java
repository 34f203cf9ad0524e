/*
 * Arithmetic and comparison operators on double. Each arithmetic result passes through check, and
 * divide throws InfinityException on a zero divisor.
 */
package com.sap.xscript.core;

public abstract class DoubleOperator
{
    public static double add(double left, double right)
    {
        return check(left + right);
    }

    static double check(double value)
    {
        return value;
    }

    public static int compare(double left, double right)
    {
        // NaN is neither less than nor equal to anything, so any comparison involving NaN returns
        // 1 whichever side it is on.
        return (left < right) ? -1 : (left == right) ? 0 : 1;
    }

    public static double divide(double left, double right)
    {
        // -0.0 == 0.0 is true, so both zeros throw instead of yielding an infinity or NaN.
        if (right == 0.0)
        {
            throw new InfinityException();
        }
        return check(left / right);
    }

    public static boolean equal(double left, double right)
    {
        return left == right;
    }

    public static boolean greaterEqual(double left, double right)
    {
        return left >= right;
    }

    public static boolean greaterThan(double left, double right)
    {
        return left > right;
    }

    public static boolean lessEqual(double left, double right)
    {
        return left <= right;
    }

    public static boolean lessThan(double left, double right)
    {
        return left < right;
    }

    public static double multiply(double left, double right)
    {
        return check(left * right);
    }

    public static double negate(double value)
    {
        return check(-value);
    }

    public static boolean notEqual(double left, double right)
    {
        return left != right;
    }

    public static double remainder(double left, double right)
    {
        return check(left % right);
    }

    public static double subtract(double left, double right)
    {
        return check(left - right);
    }
}
