/*
 * Static helpers treat a Float reference as an optional float, where null means no value. equal
 * and notEqual settle nulls first: two nulls are equal and a null never equals a value. Present
 * values are unboxed through getValue, which throws NullValueException on null. toString prints
 * "null" or the SchemaFormat text.
 */
package com.sap.xscript.core;

public abstract class NullableFloat {

	public static boolean equal(Float arg1, Float arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			float value1 = getValue(arg1);
			float value2 = getValue(arg2);

			if (getValue(withValue(value1)) != getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static float getValue(Float value) {
		if (value == null) {
			throw new NullValueException();
		}

		return (float)value;
	}

	/**
	 * A null gives false without throwing, because && skips getValue. Otherwise the floats compare
	 * with ==, so -0.0f matches 0.0f.
	 */
	public static boolean hasValue(Float value, float value1) {
		return (value != null) && (getValue(value) == value1);
	}

	public static boolean isNull(Float value) {
		return (value == null);
	}

	public static boolean notEqual(Float arg1, Float arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			float value1 = getValue(arg1);
			float value2 = getValue(arg2);

			if (getValue(withValue(value1)) == getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(Float value) {
		return (value != null);
	}

	public static Float nullValue() {
		return null;
	}

	public static String toString(Float value) {
		return (value == null) ? "null" : SchemaFormat.formatFloat(getValue(value));
	}

	public static Float withValue(float value) {
		return value;
	}
}
