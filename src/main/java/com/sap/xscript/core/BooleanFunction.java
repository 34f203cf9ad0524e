/*
 * Gives a boolean's text in the form SchemaFormat.formatBoolean defines.
 */
package com.sap.xscript.core;

public abstract class BooleanFunction
{
    public static String toString(boolean value)
    {
        return SchemaFormat.formatBoolean(value);
    }
}
