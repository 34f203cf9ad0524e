/*
 * Converts between BigInteger and the other numeric types. The integral primitives go in through
 * BigInteger.valueOf and decimals through DecimalFunction; fromDouble, fromFloat and every to*
 * method instead write one side as text and parse it with SchemaFormat.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class IntegerFunction
{
	public static BigInteger fromByte(byte value)
	{
		return BigInteger.valueOf(value);
	}

	public static BigInteger fromDecimal(BigDecimal value)
	{
		return DecimalFunction.toInteger(value);
	}

	public static BigInteger fromDouble(double value)
	{
		// The value is first written with no fraction digits by toFixed, then that text is parsed,
		// so the result depends on toFixed's rounding.
		return SchemaFormat.parseInteger(DoubleFunction.toFixed(value, 0));
	}

	public static BigInteger fromFloat(float value)
	{
		return SchemaFormat.parseInteger(FloatFunction.toFixed(value, 0));
	}

	public static BigInteger fromInt(int value)
	{
		return BigInteger.valueOf(value);
	}

	public static BigInteger fromLong(long value)
	{
		return BigInteger.valueOf(value);
	}

	public static BigInteger fromShort(short value)
	{
		return BigInteger.valueOf(value);
	}

	/**
	 * Narrowing goes through decimal text, so a value outside the byte range is handled by
	 * SchemaFormat.parseByte; the other to* methods work the same way.
	 */
	public static byte toByte(BigInteger value)
	{
		return SchemaFormat.parseByte(toString(value));
	}

	public static BigDecimal toDecimal(BigInteger value)
	{
		return SchemaFormat.parseDecimal(toString(value));
	}

	public static double toDouble(BigInteger value)
	{
		return SchemaFormat.parseDouble(toString(value));
	}

	public static float toFloat(BigInteger value)
	{
		return SchemaFormat.parseFloat(toString(value));
	}

	public static int toInt(BigInteger value)
	{
		return SchemaFormat.parseInt(toString(value));
	}

	public static long toLong(BigInteger value)
	{
		return SchemaFormat.parseLong(toString(value));
	}

	public static short toShort(BigInteger value)
	{
		return SchemaFormat.parseShort(toString(value));
	}

	public static String toString(BigInteger value)
	{
		return SchemaFormat.formatInteger(value);
	}
}
