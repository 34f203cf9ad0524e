package com.sap.xscript.core;

// Object.
// This is a reference-only implementation: equality and inequality are treated
// as same or different instances.
public abstract class ObjectOperator
{
    // Operators.

    public static boolean equal(
        Object left,
        Object right)
    {
        return left == right;
    }

    public static boolean notEqual(
        Object left,
        Object right)
    {
        return left != right;
    }
}
