/*
 * Abs, min, max and sign for BigInteger, each comparing values with compareTo.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class IntegerMath
{
	public static BigInteger abs(BigInteger x)
	{
		return x.compareTo(INTEGER_ZERO) < 0 ? x.negate() : x;
	}

	public static BigInteger max(BigInteger x, BigInteger y)
	{
		return y.compareTo(x) > 0 ? y : x;
	}

	public static BigInteger min(BigInteger x, BigInteger y)
	{
		return y.compareTo(x) < 0 ? y : x;
	}

	public static int sign(BigInteger x)
	{
		// compareTo against zero gives the sign, which IntMath.sign maps to exactly -1, 0 or 1.
		return IntMath.sign(x.compareTo(INTEGER_ZERO));
	}

	private static final BigInteger INTEGER_ZERO = new BigInteger("0");
}
