// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: the
// base of the values that an OData service holds.
package com.sap.xscript.data;

public abstract class DataValue
{
    /** The value as JSON text. */
    public abstract String toJSON();
}
