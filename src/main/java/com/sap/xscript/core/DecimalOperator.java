/*
 * Arithmetic and comparison operators on BigDecimal. Every comparison uses compareTo, so 2.0
 * equals 2.00 here, unlike BigDecimal.equals. Division by zero throws InfinityException, and the
 * quotient from divide is truncated to the left operand's scale; remainder builds on that
 * quotient.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class DecimalOperator
{
    public static BigDecimal add(BigDecimal left, BigDecimal right)
    {
        return left.add(right);
    }

    public static int compare(BigDecimal left, BigDecimal right)
    {
        return left.compareTo(right);
    }

    public static BigDecimal divide(BigDecimal left, BigDecimal right)
    {
        // Any zero divisor counts, whatever its scale, because the test uses compare: 0.00 throws
        // just as 0 does.
        if (equal(right, DECIMAL_ZERO))
        {
            throw new InfinityException();
        }
        // The quotient keeps left's scale and is truncated toward zero: 7 / 2 gives 3, 1 / 3 gives
        // 0, and 1.00 / 3 gives 0.33.
        return left.divide(right, left.scale(), RoundingMode.DOWN);
    }

    public static boolean equal(BigDecimal left, BigDecimal right)
    {
        return compare(left, right) == 0;
    }

    public static boolean greaterEqual(BigDecimal left, BigDecimal right)
    {
        return compare(left, right) >= 0;
    }

    public static boolean greaterThan(BigDecimal left, BigDecimal right)
    {
        return compare(left, right) > 0;
    }

    public static boolean lessEqual(BigDecimal left, BigDecimal right)
    {
        return compare(left, right) <= 0;
    }

    public static boolean lessThan(BigDecimal left, BigDecimal right)
    {
        return compare(left, right) < 0;
    }

    public static BigDecimal multiply(BigDecimal left, BigDecimal right)
    {
        return left.multiply(right);
    }

    public static BigDecimal negate(BigDecimal value)
    {
        return value.negate();
    }

    public static boolean notEqual(BigDecimal left, BigDecimal right)
    {
        return compare(left, right) != 0;
    }

    /**
     * Left minus the quotient, truncated to a whole number, times right. For 7 and 2 that is
     * 7 - 6 = 1, for 7.5 and 2 it is 7.5 - 6 = 1.5, and for -7 and 2 it is -7 - (-6) = -1, so the
     * sign follows left.
     */
    public static BigDecimal remainder(BigDecimal left, BigDecimal right)
    {
        BigDecimal q = divide(left, right).setScale(0, RoundingMode.DOWN);
        return subtract(left, multiply(q, right));
    }

    public static BigDecimal subtract(BigDecimal left, BigDecimal right)
    {
        return left.subtract(right);
    }
    private static final BigDecimal DECIMAL_ZERO = new BigDecimal("0");
}
