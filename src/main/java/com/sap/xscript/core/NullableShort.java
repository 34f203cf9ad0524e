/*
 * Static helpers treat a Short reference as an optional short, where null means no value. equal
 * and notEqual settle nulls first, so two nulls are equal and a null never equals a value. Present
 * values are unboxed through getValue, which throws NullValueException on null. toString prints
 * "null" or the SchemaFormat text.
 */
package com.sap.xscript.core;

public abstract class NullableShort {

	public static boolean equal(Short arg1, Short arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			short value1 = getValue(arg1);
			short value2 = getValue(arg2);

			if (getValue(withValue(value1)) != getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static short getValue(Short value) {
		if (value == null) {
			throw new NullValueException();
		}

		return (short)value;
	}

	public static boolean hasValue(Short value, short value1) {
		return (value != null) && (getValue(value) == value1);
	}

	public static boolean isNull(Short value) {
		return (value == null);
	}

	public static boolean notEqual(Short arg1, Short arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			short value1 = getValue(arg1);
			short value2 = getValue(arg2);

			// The comparison is on primitive shorts, so two distinct Short objects holding 300
			// compare equal and notEqual returns false.
			if (getValue(withValue(value1)) == getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(Short value) {
		return (value != null);
	}

	public static Short nullValue() {
		return null;
	}

	public static String toString(Short value) {
		return (value == null) ? "null" : SchemaFormat.formatShort(getValue(value));
	}

	public static Short withValue(short value) {
		return value;
	}
}
