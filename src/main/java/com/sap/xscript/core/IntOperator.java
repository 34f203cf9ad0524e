/*
 * Checked int operators: arithmetic widens to long, computes there, and check throws
 * OverflowException when the long result leaves the int range; every comparison goes through
 * compare.
 */
package com.sap.xscript.core;

public abstract class IntOperator
{
	public static int add(int left, int right)
	{
		// Example: Integer.MAX_VALUE + 1 is 2147483648 as a long, above the int maximum, so check
		// throws.
		return check((long)left + right);
	}

	static int check(long value)
	{
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			throw new OverflowException();

		return (int)value;
	}

	public static int compare(int left, int right)
	{
		return left < right ? -1 : left == right ? 0 : 1;
	}

	public static int divide(int left, int right)
	{
		if (right == 0)
			throw new InfinityException();

		// Integer.MIN_VALUE / -1 gives 2147483648 in long arithmetic, which check rejects instead
		// of wrapping.
		return check((long)left / right);
	}

	public static boolean equal(int left, int right)
	{
		return compare(left, right) == 0;
	}

	public static boolean greaterEqual(int left, int right)
	{
		return compare(left, right) >= 0;
	}

	public static boolean greaterThan(int left, int right)
	{
		return compare(left, right) > 0;
	}

	public static boolean lessEqual(int left, int right)
	{
		return compare(left, right) <= 0;
	}

	public static boolean lessThan(int left, int right)
	{
		return compare(left, right) < 0;
	}

	public static int multiply(int left, int right)
	{
		return check((long)left * right);
	}

	public static int negate(int value)
	{
		// Negating Integer.MIN_VALUE would wrap back to itself, so it is rejected up front.
		if (value == Integer.MIN_VALUE)
			throw new OverflowException();

		return -value;
	}

	public static boolean notEqual(int left, int right)
	{
		return compare(left, right) != 0;
	}

	public static int remainder(int left, int right)
	{
		return check((long)left % right);
	}

	public static int subtract(int left, int right)
	{
		return check((long)left - right);
	}
}
