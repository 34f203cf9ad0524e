/*
 * Signals that an arithmetic result does not fit its type; ShortOperator.check throws it through
 * the no-argument constructor.
 */
package com.sap.xscript.core;

public class OverflowException extends ExceptionBase
{
    // Exception.

    protected OverflowException(
        String message,
        Throwable cause)
    {
        super(message, cause);
    }

    public OverflowException()
    {
    }
}
