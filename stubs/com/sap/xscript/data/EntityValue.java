// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: an
// entity, its property values and the state flags a delta feed sets.
package com.sap.xscript.data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class EntityValue extends DataValue
{
    private EntityValue(EntityType type)
    {
        type_ = type;
    }

    /** A new entity of the type, in no set. */
    public static EntityValue ofType(EntityType type)
    {
        return new EntityValue(type);
    }

    public EntityValue inSet(EntitySet set)
    {
        set_ = set;
        return this;
    }

    public EntitySet getEntitySet()
    {
        return set_;
    }

    public Object getValue(String property)
    {
        return values_.get(property);
    }

    public void setValue(PropertyInfo property, Object value)
    {
        values_.put(property.getName(), value);
    }

    /** Whether every key property has a value. */
    public boolean hasKey()
    {
        for (PropertyInfo key : type_.getKeyProperties())
        {
            if (values_.get(key.getName()) == null)
            {
                return false;
            }
        }
        return true;
    }

    public void copyKey(EntityValue from)
    {
        for (PropertyInfo key : type_.getKeyProperties())
        {
            setValue(key, from.getValue(key.getName()));
        }
    }

    public String getEntityId()
    {
        return entityId_;
    }

    public void setEntityId(String value)
    {
        entityId_ = value;
    }

    public boolean isDeleted()
    {
        return deleted_;
    }

    public void setDeleted(boolean value)
    {
        deleted_ = value;
    }

    public boolean isUpdated()
    {
        return updated_;
    }

    public void setUpdated(boolean value)
    {
        updated_ = value;
    }

    public boolean isNew()
    {
        return new_;
    }

    public void setNew(boolean value)
    {
        new_ = value;
    }

    public boolean isPartial()
    {
        return partial_;
    }

    public void setPartial(boolean value)
    {
        partial_ = value;
    }

    @Override
    public String toJSON()
    {
        return new JSONObject(values_).toString();
    }

    private final EntityType type_;
    private final Map<String, Object> values_ = new LinkedHashMap<>();
    private EntitySet set_;
    private String entityId_;
    private boolean deleted_;
    private boolean updated_;
    private boolean new_ = true;
    private boolean partial_;
}
