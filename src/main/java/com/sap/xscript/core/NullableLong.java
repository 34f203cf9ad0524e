/*
 * Static helpers treat a Long reference as an optional long, where null means no value. equal and
 * notEqual settle nulls first: two nulls are equal and a null never equals a value. Present values
 * are unboxed through getValue, which throws NullValueException on null. toString prints "null" or
 * the SchemaFormat text.
 */
package com.sap.xscript.core;

public abstract class NullableLong {

	public static boolean equal(Long arg1, Long arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			long value1 = getValue(arg1);
			long value2 = getValue(arg2);

			// Comparing the unboxed longs avoids the reference test that != would perform on two
			// Long objects.
			if (getValue(withValue(value1)) != getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static long getValue(Long value) {
		if (value == null) {
			throw new NullValueException();
		}

		return (long)value;
	}

	/**
	 * A null gives false; the && skips getValue, so nothing is thrown.
	 */
	public static boolean hasValue(Long value, long value1) {
		return (value != null) && (getValue(value) == value1);
	}

	public static boolean isNull(Long value) {
		return (value == null);
	}

	public static boolean notEqual(Long arg1, Long arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			long value1 = getValue(arg1);
			long value2 = getValue(arg2);

			if (getValue(withValue(value1)) == getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(Long value) {
		return (value != null);
	}

	public static Long nullValue() {
		return null;
	}

	public static String toString(Long value) {
		return (value == null) ? "null" : SchemaFormat.formatLong(getValue(value));
	}

	public static Long withValue(long value) {
		return value;
	}
}
