/*
 * Helpers for Boolean values that may be null: getValue unboxes or throws NullValueException,
 * equality treats two nulls as equal and a null as unequal to any value, and toString prints
 * "null" for null.
 */
package com.sap.xscript.core;

public abstract class NullableBoolean
{
	public static boolean equal(Boolean left, Boolean right)
	{
		boolean result;

		if (left != null && right != null)
		{
			boolean leftValue = getValue(left);
			boolean rightValue = getValue(right);

			result = leftValue == rightValue;
		}
		else
		{
			result = (left == null) == (right == null);
		}

		return result;
	}

	public static boolean getValue(Boolean value)
	{
		if (value == null)
			throw new NullValueException();

		return value.booleanValue();
	}

	public static boolean hasValue(Boolean left, boolean right)
	{
		// The && stops at a null left, so getValue never throws here; hasValue(null, false) is
		// false.
		return left != null && getValue(left) == right;
	}

	public static boolean isNull(Boolean value)
	{
		return value == null;
	}

	public static boolean notEqual(Boolean left, Boolean right)
	{
		boolean result;

		if (left != null && right != null)
		{
			boolean leftValue = getValue(left);
			boolean rightValue = getValue(right);

			result = leftValue != rightValue;
		}
		else
		{
			result = (left == null) != (right == null);
		}

		return result;
	}

	public static boolean notNull(Boolean value)
	{
		return value != null;
	}

	public static Boolean nullValue()
	{
		return null;
	}

	public static String toString(Boolean value)
	{
		return value == null ? "null" : SchemaFormat.formatBoolean(getValue(value));
	}

	public static Boolean withValue(boolean value)
	{
		// Autoboxing turns the primitive into a non-null Boolean.
		return value;
	}
}
