/*
 * Checks and parses integer text without relying on the platform parsers. Decimal range checks
 * compare the text against the bound constants. A number with fewer digits than the bound always
 * fits, and one with equal digits is compared as a string. The parse methods call the matching
 * is-check first and throw FormatException on failure. parseInt also covers hex input and radices
 * 2 to 36. parseByte and parseShort validate their own range, then parse through parseInt and
 * narrow the result.
 */
package com.sap.xscript.core;

public abstract class NumberParser {

	/**
	 * The bounds are kept as text so that validation can compare equal-length strings instead of
	 * converting to a type that might overflow.
	 */
	public static final String MAX_INT = "2147483647";

	public static final String MAX_SHORT = "32767";

	public static final String MAX_BYTE = "127";

	public static final String MIN_INT = "-2147483648";

	public static final String MIN_SHORT = "-32768";

	public static final String MIN_BYTE = "-128";

	public static final String MAX_LONG = "9223372036854775807";

	public static final String MIN_LONG = "-9223372036854775808";

	/**
	 * Maps '0'–'9' to 0–9 and letters of either case to 10–35, for example 'z' to 35. Any other
	 * char gives -1, and callers also check the result against the radix.
	 */
	private static int getDigit(char value) {
		int result = -1;

		if ((value >= '0') && (value <= '9')) {
			result = value - '0';
		} else if ((value >= 'A') && (value <= 'Z')) {
			result = (value - 'A') + 10;
		} else if ((value >= 'a') && (value <= 'z')) {
			result = (value - 'a') + 10;
		}

		return result;
	}

	public static boolean isByte(String value) {
		return isIntegral(value, MIN_BYTE, MAX_BYTE);
	}

	/**
	 * Accepts an optional 0x or 0X prefix followed by 1 to 8 hex digits. "0x" alone and nine-digit
	 * input both fail. A non-hex char returns false immediately.
	 */
	public static boolean isHex(String value) {
		boolean result = false;

		int digits = 0;
		int length = value.length();
		int offset = (StringFunction.startsWith(value, "0x") || StringFunction.startsWith(value, "0X")) ? 2 : 0;

		for (int index = offset; index < length; index++) {
			char c = value.charAt(index);

			if (!CharFunction.isHexDigit(c)) {
				return result;
			}

			digits += 1;
		}

		if ((digits >= 1) && (digits <= 8)) {
			result = true;
		}

		return result;
	}

	public static boolean isInt(String value) {
		boolean result = false;

		int digits = 0;
		int length = value.length();
		boolean sign = false;
		boolean hex = false;

		for (int index = 0; index < length; index++) {
			char c = value.charAt(index);

			if ((c == '-') && (index == 0)) {
				sign = true;
			} else if ((((c == 'x') || (c == 'X')) && (index == 1)) && (value.charAt(0) == '0') && !sign) {
				hex = true;
			} else {
				if (hex) {
					if (!((((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'f'))) || ((c >= 'A') && (c <= 'F')))) {
						return result;
					}
				} else if ((c < '0') || (c > '9')) {
					return result;
				}

				digits += 1;
			}
		}

		// The leading '0' was counted as a digit, so hex is checked by total length instead. "0x"
		// plus 1 to 8 hex digits gives a length of 3 to 10.
		if (hex) {
			result = !((length < 3) || (length > 10));
		} else {
			if (digits == 0) return result;

			// Nine or fewer digits always fit in an int. Exactly ten are compared as text against
			// the bound, and eleven or more fall through as false.
			if (digits < 10) {
				result = true;
			} else  if (digits <= 10) {
				if (sign) {
					Assert.isTrue(length == 11, "NumberParser.xs:114:13");

					result = StringOperator.lessEqual(value, MIN_INT);
				} else {
					Assert.isTrue(length == 10, "NumberParser.xs:119:13");

					result = StringOperator.lessEqual(value, MAX_INT);
				}
			}
		}

		return result;
	}

	/**
	 * Allows any number of digits after an optional leading '-'. Both "" and "-" fail because
	 * digits stays 0.
	 */
	public static boolean isInteger(String value) {
		boolean result = false;

		int digits = 0;
		int length = value.length();
		boolean sign = false;

		for (int index = 0; index < length; index++) {
			char c = value.charAt(index);

			if ((c == '-') && (index == 0)) {
				sign = true;
			} else {
				if (!CharFunction.isDigit(c)) {
					return result;
				}

				digits += 1;
			}
		}

		result = (digits > 0);

		return result;
	}

	private static boolean isIntegral(String value, String minimum, String maximum) {
		boolean result = false;

		int digits = 0;
		int length = value.length();
		boolean sign = false;

		for (int index = 0; index < length; index++) {
			char c = value.charAt(index);

			if ((c == '-') && (index == 0)) {
				sign = true;
			} else {
				if (!CharFunction.isDigit(c)) {
					return result;
				}

				digits += 1;
			}
		}

		if (digits == 0) return result;

		// Fewer digits than the bound always pass, and more never do. Leading zeros count, so
		// "0127" fails isByte. Of equal-length negatives, the one whose text sorts first is the
		// larger, so "-128" passes isByte and "-129" fails.
		if (digits < maximum.length()) {
			result = true;
		} else if (digits == maximum.length()) {
			if (sign) {
				result = StringOperator.lessEqual(value, minimum);
			} else {
				result = StringOperator.lessEqual(value, maximum);
			}
		}

		return result;
	}

	public static boolean isLong(String value) {
		return isIntegral(value, MIN_LONG, MAX_LONG);
	}

	public static boolean isShort(String value) {
		return isIntegral(value, MIN_SHORT, MAX_SHORT);
	}

	public static byte parseByte(String value) {
		if (!isByte(value)) {
			throw FormatException.badFormat("byte", value);
		}

		// isByte allows only decimal text from -128 to 127, so parseInt takes its decimal path and
		// the cast loses nothing.
		return (byte)parseInt(value);
	}

	public static int parseHex(String value) {
		if (!isHex(value)) {
			throw FormatException.badFormat("hex", value);
		}

		// At most 8 hex digits reach this loop, so the value peaks at 4294967295, which a double
		// holds exactly.
		double result = 0;
		int length = value.length();
		int offset = (StringFunction.startsWith(value, "0x") || StringFunction.startsWith(value, "0X")) ? 2 : 0;

		for (int index = offset; index < length; index++) {
			char c = value.charAt(index);
			int digit = Base16Binary.getCharAsInt(c);

			result = (result * 16) + digit;
		}

		// Through long, so that 80000000 to FFFFFFFF wrap to the negative ints.
		return (int)(long)result;
	}

	public static int parseInt(String value) {
		return parseInt(value, 10);
	}

	public static int parseInt(String value, int radix) {
		Assert.isTrue((radix >= 2) && (radix <= 36), "NumberParser.xs:200:9");

		int result = 0;

		// A 0x prefix sends radix 10 to the hex path too, so parseInt("0x10") is 16. Radix 16
		// input may also omit the prefix.
		if ((radix == 16) || ((radix == 10) && (StringFunction.startsWith(value, "0x") || StringFunction.startsWith(value, "0X")))) {
			result = parseHex(value);
		} else if (radix == 10) {
			if (!isInt(value)) {
				throw FormatException.badFormat("int", value);
			}

			int length = value.length();

			// The magnitude 2147483648 does not fit in an int, so MIN_INT is assigned directly
			// instead of being built digit by digit.
			if ((length == 11) && StringOperator.equal(value, MIN_INT)) {
				result = Integer.MIN_VALUE;
			} else {
				boolean sign = false;

				for (int index = 0; index < length; index++) {
					char c = value.charAt(index);

					if (c == '-') {
						sign = true;
					} else {
						// isInt has already ensured that every char other than the leading '-' is
						// a decimal digit.
						int digit = c - '0';

						result = (result * 10) + digit;
					}
				}

				if (sign) {
					result = -result;
				}
			}
		} else {
			boolean sign = false;
			int length = value.length();
			double digits = 0;
			boolean valid = true;

			for (int index = 0; index < length; index++) {
				char c = value.charAt(index);

				if ((c == '-') && (index == 0)) {
					sign = true;
				} else {
					int digit = getDigit(c);

					if (!((digit != -1) && (digit < radix))) {
						valid = false;

						break;
					}

					// For example, parseInt("-zz", 36) builds 35*36+35 = 1295, and the sign then
					// makes it -1295.
					digits = (digits * radix) + digit;

					// Any value above 9999999999 exceeds every int magnitude, so the loop stops
					// early and the double stays small and exact.
					if (digits > 9999999999D) {
						valid = false;

						break;
					}
				}
			}

			if (valid) {
				if (sign) {
					digits = -digits;
				}

				// Range is checked after the sign is applied, so -2147483648 is accepted and
				// +2147483648 is not. An empty string or a lone '-' reaches this point with 0.
				valid = ((digits >= -2147483648D) && (digits <= 2147483647D));
			}

			if (!valid) {
				throw FormatException.badFormat("int (radix ".concat(IntFunction.toString(radix)).concat(")"), value);
			}

			result = (int)digits;
		}

		return result;
	}

	public static long parseLong(String value) {
		if (!isLong(value)) {
			throw FormatException.badFormat("long", value);
		}

		long result = 0;
		int length = value.length();

		// The magnitude 9223372036854775808 does not fit in a long, so MIN_LONG is assigned
		// directly.
		if ((length == 20) && StringOperator.equal(value, MIN_LONG)) {
			result = Long.MIN_VALUE;
		} else {
			boolean sign = false;

			for (int index = 0; index < length; index++) {
				char c = value.charAt(index);

				if (c == '-') {
					sign = true;
				} else {
					int digit = c - '0';

					result = (result * 10) + digit;
				}
			}

			if (sign) {
				result = -result;
			}
		}

		return result;
	}

	public static short parseShort(String value) {
		if (!isShort(value)) {
			throw FormatException.badFormat("short", value);
		}

		// isShort limits the input to decimal values from -32768 to 32767, so the narrowing cast
		// keeps the value.
		return (short)parseInt(value);
	}
}
