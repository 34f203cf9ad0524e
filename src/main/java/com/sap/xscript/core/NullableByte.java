/*
 * Static helpers treat a Byte reference as an optional byte, where null means no value. equal and
 * notEqual settle nulls first: two nulls are equal, and null never equals a present value. Only
 * then are both sides unboxed through getValue, which throws NullValueException on null. toString
 * prints "null" for null and otherwise formats the byte through SchemaFormat.
 */
package com.sap.xscript.core;

public abstract class NullableByte {

	public static boolean equal(Byte arg1, Byte arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			byte value1 = getValue(arg1);
			byte value2 = getValue(arg2);

			// Both sides are reboxed and unboxed, so the test runs on primitive bytes and never on
			// Byte identity. For example, two distinct Byte objects holding 5 compare equal.
			if (getValue(withValue(value1)) != getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static byte getValue(Byte value) {
		if (value == null) {
			throw new NullValueException();
		}

		return (byte)value;
	}

	public static boolean hasValue(Byte value, byte value1) {
		return (value != null) && (getValue(value) == value1);
	}

	public static boolean isNull(Byte value) {
		return (value == null);
	}

	public static boolean notEqual(Byte arg1, Byte arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			byte value1 = getValue(arg1);
			byte value2 = getValue(arg2);

			if (getValue(withValue(value1)) == getValue(withValue(value2))) {
				result = false;
			}
		}

		return result;
	}

	public static boolean notNull(Byte value) {
		return (value != null);
	}

	public static Byte nullValue() {
		return null;
	}

	public static String toString(Byte value) {
		return (value == null) ? "null" : SchemaFormat.formatByte(getValue(value));
	}

	public static Byte withValue(byte value) {
		return value;
	}
}
