/*
 * Exception for list index errors; withMessage builds one through the protected constructor and
 * also stores the text in the inherited message_ field.
 */
package com.sap.xscript.core;

public class ListIndexException extends ExceptionBase
{
	public static ListIndexException withMessage(String message)
	{
		return _new1(message);
	}

	private static ListIndexException _new1(String message)
	{
		ListIndexException x = new ListIndexException(message, null);
		x.message_ = message;
		return x;
	}

	protected ListIndexException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public ListIndexException()
	{

	}
}
