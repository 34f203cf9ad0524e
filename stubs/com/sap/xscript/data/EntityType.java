// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: an
// entity type, its properties and which of them make the key.
package com.sap.xscript.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityType
{
    public PropertyInfo addProperty(String name, DataType type, boolean key)
    {
        PropertyInfo property = new PropertyInfo(name, type);
        properties_.put(name, property);
        if (key)
        {
            keyProperties_.add(property);
        }
        return property;
    }

    /** Null when the type has no property of that name. */
    public PropertyInfo getProperty(String name)
    {
        return properties_.get(name);
    }

    public List<PropertyInfo> getKeyProperties()
    {
        return keyProperties_;
    }

    private final Map<String, PropertyInfo> properties_ = new LinkedHashMap<>();
    private final List<PropertyInfo> keyProperties_ = new ArrayList<>();
}
