/*
 * Helpers for byte arrays that may be null: getValue throws NullValueException on null, and the
 * equality tests compare contents through BinaryOperator when both sides are present.
 */
package com.sap.xscript.core;

public abstract class NullableBinary
{
	public static boolean equal(byte[] left, byte[] right)
	{
		boolean result;

		if (left != null && right != null)
		{
			byte[] leftValue = getValue(left);
			byte[] rightValue = getValue(right);

			result = BinaryOperator.compare(leftValue, rightValue) == 0;
		}
		else
		{
			// When at least one side is null, the arrays are equal only if both are null.
			result = (left == null) == (right == null);
		}

		return result;
	}

	public static byte[] getValue(byte[] value)
	{
		if (value == null)
			throw new NullValueException();

		return value;
	}

	public static boolean hasValue(byte[] left, byte[] right)
	{
		// False when left is null; otherwise the contents of left are tested against right with
		// BinaryOperator.equal.
		return left != null && BinaryOperator.equal(getValue(left), right);
	}

	public static boolean isNull(byte[] value)
	{
		return value == null;
	}

	public static boolean notEqual(byte[] left, byte[] right)
	{
		boolean result;

		if (left != null && right != null)
		{
			byte[] leftValue = getValue(left);
			byte[] rightValue = getValue(right);

			result = BinaryOperator.compare(leftValue, rightValue) != 0;
		}
		else
		{
			result = (left == null) != (right == null);
		}

		return result;
	}

	public static boolean notNull(byte[] value)
	{
		return value != null;
	}

	public static byte[] nullValue()
	{
		return null;
	}

	public static String toString(byte[] value)
	{
		// A null array prints as the text "null".
		return value == null ? "null" : BinaryFunction.toString(getValue(value));
	}

	public static byte[] withValue(byte[] value)
	{
		return value;
	}
}
