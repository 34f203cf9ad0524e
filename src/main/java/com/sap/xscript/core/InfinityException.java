/*
 * Exception raised by the divide operators when the divisor is zero.
 */
package com.sap.xscript.core;

public class InfinityException extends ExceptionBase
{
	protected InfinityException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public InfinityException()
	{

	}
}
