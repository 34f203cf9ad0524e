/*
 * Static methods that accept one value of each supported type and do nothing with it, so a call
 * evaluates its argument and discards the result. The nullable variants differ from the plain ones
 * only in taking boxed or reference parameters that may be null.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class Ignore
{
	/**
	 * valueOf_binary and valueOf_nullableBinary both take byte[], so they accept the same
	 * arguments.
	 */
	public static void valueOf_binary(byte[] value)
	{

	}

	public static void valueOf_boolean(boolean value)
	{

	}

	public static void valueOf_byte(byte value)
	{

	}

	public static void valueOf_char(char value)
	{

	}

	public static void valueOf_decimal(BigDecimal value)
	{

	}

	public static void valueOf_double(double value)
	{

	}

	public static void valueOf_float(float value)
	{

	}

	public static void valueOf_int(int value)
	{

	}

	public static void valueOf_integer(BigInteger value)
	{

	}

	public static void valueOf_long(long value)
	{

	}

	public static void valueOf_nullableBinary(byte[] value)
	{

	}

	public static void valueOf_nullableBoolean(Boolean value)
	{

	}

	public static void valueOf_nullableByte(Byte value)
	{

	}

	public static void valueOf_nullableChar(Character value)
	{

	}

	public static void valueOf_nullableDecimal(BigDecimal value)
	{

	}

	public static void valueOf_nullableDouble(Double value)
	{

	}

	public static void valueOf_nullableFloat(Float value)
	{

	}

	public static void valueOf_nullableInt(Integer value)
	{

	}

	public static void valueOf_nullableInteger(BigInteger value)
	{

	}

	public static void valueOf_nullableLong(Long value)
	{

	}

	public static void valueOf_nullableObject(Object value)
	{

	}

	public static void valueOf_nullableShort(Short value)
	{

	}

	public static void valueOf_nullableString(String value)
	{

	}

	/**
	 * valueOf_object and valueOf_nullableObject likewise share the Object parameter type.
	 */
	public static void valueOf_object(Object value)
	{

	}

	public static void valueOf_short(short value)
	{

	}

	public static void valueOf_string(String value)
	{

	}
}
