/*
 * Static helpers treat a String reference as an optional string, where null means no value. equal
 * and notEqual settle nulls first: two nulls are equal and a null never equals a value. Present
 * strings are compared by content through StringOperator. getValue throws NullValueException on
 * null.
 */
package com.sap.xscript.core;

public abstract class NullableString {

	public static boolean equal(String arg1, String arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			// Equality means StringOperator.compare returns 0, so the test is on content rather
			// than reference.
			if (StringOperator.compare(getValue(arg1), getValue(arg2)) != 0) {
				result = false;
			}
		}

		return result;
	}

	public static String getValue(String value) {
		if (value == null) {
			throw new NullValueException();
		}

		return value;
	}

	public static boolean hasValue(String value, String value1) {
		return (value != null) && StringOperator.equal(getValue(value), value1);
	}

	public static boolean isNull(String value) {
		return (value == null);
	}

	public static boolean notEqual(String arg1, String arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			if (StringOperator.compare(getValue(arg1), getValue(arg2)) == 0) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(String value) {
		return (value != null);
	}

	public static String nullValue() {
		return null;
	}

	public static String toString(String value) {
		// A present string is returned unchanged, so a null and the text "null" print alike.
		return (value == null) ? "null" : getValue(value);
	}

	public static String withValue(String value) {
		return value;
	}
}
