/*
 * The runtime exception base. getMessage and getCause return the protected fields message_ and
 * cause_, so subclasses must set those fields; the values passed to the super constructor are not
 * returned by these methods.
 */
package com.sap.xscript.core;

public abstract class ExceptionBase extends RuntimeException
{
    public ExceptionBase()
    {
        super();
    }

    protected ExceptionBase(String message, Throwable cause)
    {
        super(message, cause);
    }

    @Override
    public RuntimeException getCause()
    {
        return cause_;
    }
    @Override
    public String getMessage()
    {
        return message_;
    }
    protected RuntimeException cause_;
    protected String message_;
}
