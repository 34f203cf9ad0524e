/*
 * Exception for text that cannot be read as a given type; the static factories build the message
 * and store it in message_ as well as passing it to the base constructor.
 */
package com.sap.xscript.core;

public class FormatException extends ExceptionBase
{
	public static FormatException badFormat(String type)
	{
		return badFormat(type, null);
	}

	public static FormatException badFormat(String type, String value)
	{
		String text = type;

		// Example: badFormat("int", "abc") gives "int: abc"; with a null value the message is just
		// the type.
		if (value != null)
			text = CharBuffer.append3(text, ": ", value);

		return withMessage(text);
	}

	private static FormatException _new1(String message)
	{
		FormatException x = new FormatException(message, null);
		x.message_ = message;
		return x;
	}

	protected FormatException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public FormatException()
	{

	}

	public static FormatException withMessage(String message)
	{
		return _new1(message);
	}
}
