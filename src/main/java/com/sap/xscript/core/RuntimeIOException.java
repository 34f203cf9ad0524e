package com.sap.xscript.core;

import java.io.IOException;

// IO operation failed at runtime.

public class RuntimeIOException extends RuntimeException
{
    // Exception.

    public RuntimeIOException(
        IOException cause)
    {
        super(cause);
    }

    public RuntimeIOException()
    {
    }
}
