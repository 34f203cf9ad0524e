/*
 * Static helpers treat a Character reference as an optional char, where null means no value. equal
 * and notEqual settle nulls first, so two nulls are equal and a null never equals a value. Present
 * values are unboxed through getValue, which throws NullValueException on null. toString prints
 * "null" or the CharFunction text of the char.
 */
package com.sap.xscript.core;

public abstract class NullableChar {

	public static boolean equal(Character arg1, Character arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			char value1 = getValue(arg1);
			char value2 = getValue(arg2);

			// The comparison is on char codes, so 'a' and 'A' are unequal.
			if (getValue(withValue(value1)) != getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static char getValue(Character value) {
		if (value == null) {
			throw new NullValueException();
		}

		return (char)value;
	}

	/**
	 * A null returns false instead of throwing, because && stops before getValue is reached.
	 */
	public static boolean hasValue(Character value, char value1) {
		return (value != null) && (getValue(value) == value1);
	}

	public static boolean isNull(Character value) {
		return (value == null);
	}

	public static boolean notEqual(Character arg1, Character arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			char value1 = getValue(arg1);
			char value2 = getValue(arg2);

			if (getValue(withValue(value1)) == getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(Character value) {
		return (value != null);
	}

	public static Character nullValue() {
		return null;
	}

	public static String toString(Character value) {
		return (value == null) ? "null" : CharFunction.toString(getValue(value));
	}

	public static Character withValue(char value) {
		return value;
	}
}
