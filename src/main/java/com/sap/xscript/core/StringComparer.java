/*
 * Hands out one shared case-insensitive Comparer, created when the class loads.
 */
package com.sap.xscript.core;

public abstract class StringComparer
{
    private static Comparer ignoreCase_ = new StringComparerIgnoreCase();

    public static Comparer getIgnoreCase()
    {
        return ignoreCase_;
    }
}
