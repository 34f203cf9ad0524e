/*
 * Int min, max, abs and sign helpers; abs rejects Integer.MIN_VALUE because its negation does not
 * fit in an int.
 */
package com.sap.xscript.core;

public abstract class IntMath
{
	public static int abs(int x)
	{
		if (x == Integer.MIN_VALUE)
			throw new OverflowException();

		return x < 0 ? -x : x;
	}

	public static int max(int x, int y)
	{
		return y > x ? y : x;
	}

	public static int min(int x, int y)
	{
		return y < x ? y : x;
	}

	public static int sign(int x)
	{
		return x < 0 ? -1 : x == 0 ? 0 : 1;
	}
}
