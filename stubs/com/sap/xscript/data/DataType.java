// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: the
// types a property can have, and how their values are read from text.
package com.sap.xscript.data;

import com.sap.xscript.core.SchemaFormat;

public enum DataType
{
    STRING, BOOLEAN, INT, LONG, DECIMAL, DOUBLE, ENTITY, ENTITY_LIST;

    public boolean isEntityList()
    {
        return this == ENTITY_LIST;
    }

    /** The value that the text gives for this type; an entity type has no text form. */
    public Object parse(String text)
    {
        switch (this)
        {
        case STRING: return text;
        case BOOLEAN: return SchemaFormat.parseBoolean(text);
        case INT: return SchemaFormat.parseInt(text);
        case LONG: return SchemaFormat.parseLong(text);
        case DECIMAL: return SchemaFormat.parseDecimal(text);
        case DOUBLE: return SchemaFormat.parseDouble(text);
        default: throw new IllegalArgumentException(name() + ": " + text);
        }
    }
}
