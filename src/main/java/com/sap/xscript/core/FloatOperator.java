/*
 * Static float arithmetic and comparison helpers for script operators; each arithmetic result
 * passes through check, which returns the value unchanged, so results follow Java float rules.
 */
package com.sap.xscript.core;

public abstract class FloatOperator
{
	public static float add(float left, float right)
	{
		return check(left + right);
	}

	static float check(float value)
	{
		return value;
	}

	/**
	 * NaN is neither less than nor equal to anything, so any comparison involving NaN returns 1.
	 */
	public static int compare(float left, float right)
	{
		return left < right ? -1 : left == right ? 0 : 1;
	}

	public static float divide(float left, float right)
	{
		// Because -0.0f == 0.0f, both zeros raise InfinityException here.
		if (right == 0.0f)
			throw new InfinityException();

		return check(left / right);
	}

	public static boolean equal(float left, float right)
	{
		return left == right;
	}

	public static boolean greaterEqual(float left, float right)
	{
		return left >= right;
	}

	public static boolean greaterThan(float left, float right)
	{
		return left > right;
	}

	public static boolean lessEqual(float left, float right)
	{
		return left <= right;
	}

	public static boolean lessThan(float left, float right)
	{
		return left < right;
	}

	public static float multiply(float left, float right)
	{
		return check(left * right);
	}

	public static float negate(float value)
	{
		return check(-value);
	}

	public static boolean notEqual(float left, float right)
	{
		return left != right;
	}

	public static float remainder(float left, float right)
	{
		return check(left % right);
	}

	public static float subtract(float left, float right)
	{
		return check(left - right);
	}
}
