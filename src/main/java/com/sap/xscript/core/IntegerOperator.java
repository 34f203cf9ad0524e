/*
 * BigInteger operators for scripts; results never overflow, and every comparison derives from
 * compareTo. divide turns a zero divisor into InfinityException.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class IntegerOperator
{
	public static BigInteger add(BigInteger left, BigInteger right)
	{
		return left.add(right);
	}

	public static int compare(BigInteger left, BigInteger right)
	{
		return left.compareTo(right);
	}

	public static BigInteger divide(BigInteger left, BigInteger right)
	{
		// Zero is tested by value through compare, so any BigInteger equal to zero is caught.
		if (equal(right, INTEGER_ZERO))
			throw new InfinityException();

		// BigInteger division truncates toward zero: -7 / 2 gives -3.
		return left.divide(right);
	}

	public static boolean equal(BigInteger left, BigInteger right)
	{
		return compare(left, right) == 0;
	}

	public static boolean greaterEqual(BigInteger left, BigInteger right)
	{
		return compare(left, right) >= 0;
	}

	public static boolean greaterThan(BigInteger left, BigInteger right)
	{
		return compare(left, right) > 0;
	}

	public static boolean lessEqual(BigInteger left, BigInteger right)
	{
		return compare(left, right) <= 0;
	}

	public static boolean lessThan(BigInteger left, BigInteger right)
	{
		return compare(left, right) < 0;
	}

	public static BigInteger multiply(BigInteger left, BigInteger right)
	{
		return left.multiply(right);
	}

	public static BigInteger negate(BigInteger value)
	{
		return value.negate();
	}

	public static boolean notEqual(BigInteger left, BigInteger right)
	{
		return compare(left, right) != 0;
	}

	public static BigInteger remainder(BigInteger left, BigInteger right)
	{
		// The remainder takes the sign of the dividend: -7 % 2 gives -1 and 7 % -2 gives 1.
		return left.remainder(right);
	}

	public static BigInteger subtract(BigInteger left, BigInteger right)
	{
		return left.subtract(right);
	}

	private static final BigInteger INTEGER_ZERO = new BigInteger("0");
}
