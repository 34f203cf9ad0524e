/*
 * Static helpers treat a BigInteger reference as an optional integer, where null means no value.
 * equal and notEqual settle nulls first: two nulls are equal and a null never equals a value.
 * Present values are compared through IntegerOperator. getValue throws NullValueException on null.
 * toString prints "null" or the SchemaFormat text.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class NullableInteger {

	public static boolean equal(BigInteger arg1, BigInteger arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			// Equality is decided by IntegerOperator.equal on the values, not by reference.
			result = IntegerOperator.equal(getValue(withValue(arg1)), getValue(withValue(arg2)));
		}

		return result;
	}

	public static BigInteger getValue(BigInteger value) {
		if (value == null) {
			throw new NullValueException();
		}

		return value;
	}

	public static boolean hasValue(BigInteger value, BigInteger value1) {
		return (value != null) && IntegerOperator.equal(getValue(value), value1);
	}

	public static boolean isNull(BigInteger value) {
		return (value == null);
	}

	public static boolean notEqual(BigInteger arg1, BigInteger arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			result = IntegerOperator.notEqual(getValue(withValue(arg1)), getValue(withValue(arg2)));
		}

		return result;
	}

	public static boolean notNull(BigInteger value) {
		return (value != null);
	}

	public static BigInteger nullValue() {
		return null;
	}

	public static String toString(BigInteger value) {
		return (value == null) ? "null" : SchemaFormat.formatInteger(getValue(value));
	}

	/**
	 * Unlike getValue, this passes a null straight through.
	 */
	public static BigInteger withValue(BigInteger value) {
		return value;
	}
}
