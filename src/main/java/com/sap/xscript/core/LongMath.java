/*
 * Long min, max, abs and sign helpers; abs rejects Long.MIN_VALUE because its negation does not
 * fit in a long.
 */
package com.sap.xscript.core;

public abstract class LongMath
{
	public static long abs(long x)
	{
		if (x == Long.MIN_VALUE)
			throw new OverflowException();

		return x < 0L ? -x : x;
	}

	public static long max(long x, long y)
	{
		return y > x ? y : x;
	}

	public static long min(long x, long y)
	{
		return y < x ? y : x;
	}

	public static int sign(long x)
	{
		return x < 0L ? -1 : x == 0L ? 0 : 1;
	}
}
