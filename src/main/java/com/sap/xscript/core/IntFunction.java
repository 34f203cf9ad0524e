package com.sap.xscript.core;

public abstract class IntFunction
{
	static void checkRadix(int radix)
	{
		Assert.isTrue(radix >= 2 && radix <= 36, "Radix must be between 2 and 36.");
	}

	static char toDigit(int d)
	{
		// 0-9 map to '0'-'9' and 10-35 map to 'A'-'Z'; 11 gives 'B'.
		Assert.isTrue(d >= 0 && d < 36, "BasicFunctions.xs:1231:9");

		// assuming radix is between 2 and 36
		return (char)(d < 10 ? '0' + d : 'A' + d - 10);
	}

	public static String toString(int value)
	{
		return toString(value, 10);
	}

	public static String toString(int value, int radix)
	{
		String s;

		// fast path for radix 10
		if (radix == 10)
		{
			s = SchemaFormat.formatInt(value);
		}
		else
		{
			checkRadix(radix);

			// fast path for zero
			if (value == 0)
			{
				s = "0";
			}
			// the minimum integer value: the digits before the last one, then the last digit
			else if (value == Integer.MIN_VALUE)
			{
				s = toString(value / radix, radix) + toDigit(-(value % radix));
			}
			else
			{
				int n = value;
				int d;
				boolean negative = n < 0;
				CharBuffer text = new CharBuffer();

				// Negation cannot overflow here because Integer.MIN_VALUE was handled above.
				if (negative)
					n = -n;

				while (n > 0)
				{
					d = n % radix;
					n /= radix;

					text.add(toDigit(d));
				}

				if (negative)
					text.add('-');

				// Digits are collected least significant first and then reversed; -10 in radix 2
				// collects "0101-" and becomes "-1010".
				text.reverse();

				s = text.toString();
			}
		}

		return s;
	}
}
