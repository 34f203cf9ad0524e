package com.sap.xscript.core;

public abstract class BinaryFunction
{
    /**
     * Two uppercase hex digits per byte, as Base16Binary.format writes them.
     */
    public static String toString(byte[] value)
    {
        return Base16Binary.format(value);
    }
}
