package com.sap.xscript.core;

public abstract class LongFunction
{
	public static String toString(long value)
	{
		return toString(value, 10);
	}

	public static String toString(long value, int radix)
	{
		String s;

		// fast path for radix 10
		if (radix == 10)
		{
			s = SchemaFormat.formatLong(value);
		}
		else
		{
			IntFunction.checkRadix(radix);

			// fast path for zero
			if (value == 0)
			{
				s = "0";
			}
			// the minimum long value: the digits before the last one, then the last digit
			else if (value == Long.MIN_VALUE)
			{
				s = toString(value / radix, radix) + IntFunction.toDigit((int)-(value % radix));
			}
			else
			{
				long n = value;
				// The radix is widened so that % and / stay in long arithmetic.
				long r = radix;

				int d;
				boolean negative = n < 0L;
				CharBuffer text = new CharBuffer();

				// Negation cannot overflow here because Long.MIN_VALUE was handled above.
				if (negative)
					n = -n;

				while (n > 0L)
				{
					d = (int)(n % r);
					n /= r;

					text.add(IntFunction.toDigit(d));
				}

				if (negative)
					text.add('-');

				text.reverse();

				s = text.toString();
			}
		}

		return s;
	}
}
