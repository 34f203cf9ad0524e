/*
 * Exception raised when getValue is asked for the value of a null.
 */
package com.sap.xscript.core;

public class NullValueException extends ExceptionBase
{
	protected NullValueException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public NullValueException()
	{

	}
}
