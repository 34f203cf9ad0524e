// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: a
// property of an entity type.
package com.sap.xscript.data;

public class PropertyInfo
{
    PropertyInfo(String name, DataType type)
    {
        name_ = name;
        type_ = type;
    }

    public String getName()
    {
        return name_;
    }

    public DataType getType()
    {
        return type_;
    }

    private final String name_;
    private final DataType type_;
}
