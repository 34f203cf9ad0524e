package com.sap.xscript.core;

public abstract class ByteFunction
{
    /**
     * Reads the byte as 0..255: -1 gives 255.
     */
    public static int toUnsigned(byte value)
    {
        return value & 0xFF;
    }
}
