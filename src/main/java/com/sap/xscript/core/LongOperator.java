/*
 * Checked long operators: add, subtract, multiply, divide and remainder turn both operands into
 * BigInteger, compute exactly, and pass the result to check, which throws OverflowException
 * outside the long range and otherwise converts back through IntegerFunction.toLong. negate and
 * the comparisons work on long values directly.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class LongOperator
{
	public static long add(long left, long right)
	{
		return check(IntegerOperator.add(IntegerFunction.fromLong(left), IntegerFunction.fromLong(right)));
	}

	static long check(BigInteger value)
	{
		// The exact result must lie between Long.MIN_VALUE and Long.MAX_VALUE inclusive; for
		// example, Long.MAX_VALUE + 1 is 9223372036854775808 and fails this test.
		if (!IntegerOperator.greaterEqual(value, IntegerFunction.fromLong(Long.MIN_VALUE))
				|| !IntegerOperator.lessEqual(value, IntegerFunction.fromLong(Long.MAX_VALUE)))
			throw new OverflowException();

		return IntegerFunction.toLong(value);
	}

	public static int compare(long left, long right)
	{
		return left < right ? -1 : left == right ? 0 : 1;
	}

	public static long divide(long left, long right)
	{
		if (right == 0L)
			throw new InfinityException();

		// The zero test comes first, so IntegerOperator.divide never sees a zero divisor;
		// Long.MIN_VALUE / -1 is exactly 2^63, which check rejects.
		return check(IntegerOperator.divide(IntegerFunction.fromLong(left), IntegerFunction.fromLong(right)));
	}

	public static boolean equal(long left, long right)
	{
		return compare(left, right) == 0;
	}

	public static boolean greaterEqual(long left, long right)
	{
		return compare(left, right) >= 0;
	}

	public static boolean greaterThan(long left, long right)
	{
		return compare(left, right) > 0;
	}

	public static boolean lessEqual(long left, long right)
	{
		return compare(left, right) <= 0;
	}

	public static boolean lessThan(long left, long right)
	{
		return compare(left, right) < 0;
	}

	public static long multiply(long left, long right)
	{
		return check(IntegerOperator.multiply(IntegerFunction.fromLong(left), IntegerFunction.fromLong(right)));
	}

	public static long negate(long value)
	{
		if (value == Long.MIN_VALUE)
			throw new OverflowException();

		return -value;
	}

	public static boolean notEqual(long left, long right)
	{
		return compare(left, right) != 0;
	}

	public static long remainder(long left, long right)
	{
		return check(IntegerOperator.remainder(IntegerFunction.fromLong(left), IntegerFunction.fromLong(right)));
	}

	public static long subtract(long left, long right)
	{
		return check(IntegerOperator.subtract(IntegerFunction.fromLong(left), IntegerFunction.fromLong(right)));
	}
}
