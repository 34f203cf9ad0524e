/*
 * Static helpers treat a Double reference as an optional double, where null means no value. equal
 * and notEqual settle nulls first, so two nulls are equal and a null never equals a value. Present
 * values are unboxed through getValue, which throws NullValueException on null. toString prints
 * "null" or the SchemaFormat text.
 */
package com.sap.xscript.core;

public abstract class NullableDouble {

	public static boolean equal(Double arg1, Double arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			double value1 = getValue(arg1);
			double value2 = getValue(arg2);

			// Primitive == makes 0.0 and -0.0 equal, and makes NaN unequal to everything. So
			// equal(NaN, NaN) is false and notEqual(NaN, NaN) is true.
			if (getValue(withValue(value1)) != getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static double getValue(Double value) {
		if (value == null) {
			throw new NullValueException();
		}

		return (double)value;
	}

	public static boolean hasValue(Double value, double value1) {
		return (value != null) && (getValue(value) == value1);
	}

	public static boolean isNull(Double value) {
		return (value == null);
	}

	public static boolean notEqual(Double arg1, Double arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			double value1 = getValue(arg1);
			double value2 = getValue(arg2);

			if (getValue(withValue(value1)) == getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(Double value) {
		return (value != null);
	}

	public static Double nullValue() {
		return null;
	}

	public static String toString(Double value) {
		return (value == null) ? "null" : SchemaFormat.formatDouble(getValue(value));
	}

	public static Double withValue(double value) {
		return value;
	}
}
