/*
 * Rounding, comparison and sign helpers for BigDecimal. The comparisons go through
 * DecimalOperator, so values are compared by number, not by scale.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;

public abstract class DecimalMath
{
    public static BigDecimal abs(BigDecimal x)
    {
        return DecimalOperator.lessThan(x, DECIMAL_ZERO) ? DecimalOperator.negate(x) : x;
    }

    public static BigDecimal ceil(BigDecimal x)
    {
        // Rounds toward positive infinity to scale 0, so -2.5 gives -2 and 2.1 gives 3.
        return x.setScale(0, BigDecimal.ROUND_CEILING);
    }

    public static BigDecimal floor(BigDecimal x)
    {
        // Rounds toward negative infinity to scale 0, so -2.5 gives -3.
        return x.setScale(0, BigDecimal.ROUND_FLOOR);
    }

    public static BigDecimal max(BigDecimal x, BigDecimal y)
    {
        // When the values are equal, x is returned, so max(2.0, 2.00) keeps x's scale. min does
        // the same.
        return !DecimalOperator.greaterThan(y, x) ? x : y;
    }

    public static BigDecimal min(BigDecimal x, BigDecimal y)
    {
        return !DecimalOperator.lessThan(y, x) ? x : y;
    }

    public static BigDecimal round(BigDecimal x)
    {
        return round(x, 0);
    }

    public static BigDecimal round(BigDecimal x, int scale)
    {
        // Half-even rounding: 2.5 gives 2 and 3.5 gives 4, and at scale 1, 2.45 gives 2.4.
        return x.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
    }

    public static int sign(BigDecimal x)
    {
        return IntMath.sign(DecimalOperator.compare(x, DECIMAL_ZERO));
    }
    private static final BigDecimal DECIMAL_ZERO = new BigDecimal("0");
}
