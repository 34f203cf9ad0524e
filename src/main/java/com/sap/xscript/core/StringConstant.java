/*
 * Holds string constants shared across the runtime library.
 */
package com.sap.xscript.core;

// String.

public abstract class StringConstant
{
    public static final String empty = "";
}
