package com.sap.xscript.core;

/**
 * Thrown where a value or an operation is not defined.
 */
public class UndefinedException extends ExceptionBase
{
    protected UndefinedException(String message, Throwable throwable)
    {
        super(message, throwable);
    }

    public UndefinedException()
    {

    }
}
