/*
 * Exception type offering subclasses a message-and-cause constructor and a public no-argument
 * constructor.
 */
package com.sap.xscript.core;

public class ImmutableException extends ExceptionBase
{
	protected ImmutableException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public ImmutableException()
	{

	}
}
