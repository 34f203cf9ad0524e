/*
 * Static helpers treat a BigDecimal reference as an optional decimal, where null means no value.
 * equal and notEqual settle nulls first: two nulls are equal and a null never equals a value.
 * Present values are compared through DecimalOperator. getValue and withValue both throw
 * NullValueException on null. toString prints "null" or the SchemaFormat text.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;

public abstract class NullableDecimal {

	public static boolean equal(BigDecimal arg1, BigDecimal arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) == (arg2 == null);
		} else {
			// Both sides were checked non-null above, so the null checks inside withValue and
			// getValue cannot fire here. Equality is decided by DecimalOperator.equal, not by
			// reference.
			result = DecimalOperator.equal(getValue(withValue(arg1)), getValue(withValue(arg2)));
		}

		return result;
	}

	public static BigDecimal getValue(BigDecimal value) {
		if (value == null) {
			throw new NullValueException();
		}

		return value;
	}

	public static boolean hasValue(BigDecimal value, BigDecimal value1) {
		return (value != null) && DecimalOperator.equal(getValue(value), value1);
	}

	public static boolean isNull(BigDecimal value) {
		return (value == null);
	}

	public static boolean notEqual(BigDecimal arg1, BigDecimal arg2) {
		boolean result = true;

		if ((arg1 == null) || (arg2 == null)) {
			result = (arg1 == null) != (arg2 == null);
		} else {
			result = DecimalOperator.notEqual(getValue(withValue(arg1)), getValue(withValue(arg2)));
		}

		return result;
	}

	public static boolean notNull(BigDecimal value) {
		return (value != null);
	}

	public static BigDecimal nullValue() {
		return null;
	}

	public static String toString(BigDecimal value) {
		return (value == null) ? "null" : SchemaFormat.formatDecimal(getValue(value));
	}

	/**
	 * A null throws here, so withValue only ever wraps a present decimal.
	 */
	public static BigDecimal withValue(BigDecimal value) {
		if (value == null) {
			throw new NullValueException();
		}

		return value;
	}
}
