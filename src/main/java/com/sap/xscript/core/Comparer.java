package com.sap.xscript.core;

public abstract class Comparer
{
    /**
     * Negative when left sorts first, 0 when the two are equal, positive otherwise.
     */
    public abstract int compare(Object left, Object right);
}
