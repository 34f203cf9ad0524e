/*
 * Static helpers treat an Integer reference as an optional int, where null means no value. equal
 * and notEqual settle nulls first, so two nulls are equal and a null never equals a value. Present
 * values are unboxed through getValue, which throws NullValueException on null. toString prints
 * "null" or the SchemaFormat text.
 */
package com.sap.xscript.core;

public abstract class NullableInt {

	public static boolean equal(Integer arg1, Integer arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			int value1 = getValue(arg1);
			int value2 = getValue(arg2);

			// The comparison is on unboxed ints rather than Integer references. For example, two
			// separate Integer objects holding 1000 compare equal here.
			if (getValue(withValue(value1)) != getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static int getValue(Integer value) {
		if (value == null) {
			throw new NullValueException();
		}

		return (int)value;
	}

	public static boolean hasValue(Integer value, int value1) {
		return (value != null) && (getValue(value) == value1);
	}

	public static boolean isNull(Integer value) {
		return (value == null);
	}

	public static boolean notEqual(Integer arg1, Integer arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			int value1 = getValue(arg1);
			int value2 = getValue(arg2);

			if (getValue(withValue(value1)) == getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(Integer value) {
		return (value != null);
	}

	public static Integer nullValue() {
		return null;
	}

	public static String toString(Integer value) {
		return (value == null) ? "null" : SchemaFormat.formatInt(getValue(value));
	}

	public static Integer withValue(int value) {
		return value;
	}
}
