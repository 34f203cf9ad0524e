/*
 * An exception for an empty list, created with or without a message.
 */
package com.sap.xscript.core;

public class EmptyListException extends ExceptionBase
{
    protected EmptyListException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public EmptyListException()
    {
    }

    public static EmptyListException withMessage(String message)
    {
        return _new1(message);
    }

    private static EmptyListException _new1(String msg)
    {
        EmptyListException x = new EmptyListException(msg, null);
        // ExceptionBase.getMessage returns message_, not the message passed to super, so it must
        // be set here.
        x.message_ = msg;
        return x;
    }
}
