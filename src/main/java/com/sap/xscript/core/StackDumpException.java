/*
 * Package-private exception built on ExceptionBase, with a public empty constructor and a
 * protected message-and-cause constructor.
 */
package com.sap.xscript.core;

class StackDumpException extends ExceptionBase
{
    // Exception.

    protected StackDumpException(
        String message,
        Throwable cause)
    {
        super(message, cause);
    }

    public StackDumpException()
    {
    }
}
