/*
 * Exception type with a public no-argument constructor and a protected message-and-cause one.
 */
package com.sap.xscript.core;

public class NotImplementedException extends ExceptionBase
{
	protected NotImplementedException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public NotImplementedException()
	{

	}
}
