/*
 * An abstract equality test. getUndefined returns one shared UndefinedEquality created when the
 * class loads.
 */
package com.sap.xscript.core;

public abstract class Equality
{
    public abstract boolean equal(Object left, Object right);
    public static Equality getUndefined()
    {
        return undefined_;
    }
    private static Equality undefined_ = new UndefinedEquality();
}
