// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: an
// entity set, its type and the sets its navigation properties lead to.
package com.sap.xscript.data;

import java.util.HashMap;
import java.util.Map;

public class EntitySet
{
    public EntitySet(String name, EntityType entityType)
    {
        name_ = name;
        entityType_ = entityType;
    }

    public String getName()
    {
        return name_;
    }

    public EntityType getEntityType()
    {
        return entityType_;
    }

    /** The target set of each navigation property, by property name. */
    public Map<String, EntitySet> getPathBindings()
    {
        return pathBindings_;
    }

    private final String name_;
    private final EntityType entityType_;
    private final Map<String, EntitySet> pathBindings_ = new HashMap<>();
}
