/*
 * Hands out one shared case-insensitive Equality, created when the class loads.
 */
package com.sap.xscript.core;

public abstract class StringEquality
{
    private static Equality ignoreCase_ = new StringEqualityIgnoreCase();

    public static Equality getIgnoreCase()
    {
        return ignoreCase_;
    }
}
