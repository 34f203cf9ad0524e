/*
 * Static helpers treat any Object reference as an optional value, where null means no value. equal
 * and notEqual settle nulls first: two nulls are equal and a null never equals a value. getValue
 * throws NullValueException on null. toString and toJSON print "null" for null and otherwise defer
 * to ObjectFunction.
 */
package com.sap.xscript.core;

public abstract class NullableObject {

	public static boolean equal(Object arg1, Object arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			// This compares references, not equals(). Two distinct objects with the same contents
			// are therefore unequal here.
			if (getValue(arg1) != getValue(arg2)) {
				result = false;
			}
		}

		return result;
	}

	public static Object getValue(Object value) {
		if (value == null) {
			throw new NullValueException();
		}

		return value;
	}

	public static boolean hasValue(Object value, Object value1) {
		// The match is by reference identity, and a null value gives false.
		return (value != null) && (getValue(value) == value1);
	}

	public static boolean isNull(Object value) {
		return (value == null);
	}

	public static boolean notEqual(Object arg1, Object arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			if (getValue(arg1) == getValue(arg2)) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(Object value) {
		return (value != null);
	}

	public static Object nullValue() {
		return null;
	}

	public static String toJSON(Object value) {
		return (value == null) ? "null" : ObjectFunction.toJSON(getValue(value));
	}

	public static String toString(Object value) {
		return (value == null) ? "null" : ObjectFunction.toString(getValue(value));
	}

	public static Object withValue(Object value) {
		return value;
	}
}
