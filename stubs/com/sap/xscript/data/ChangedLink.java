// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: a link
// between two entities that a delta feed reports as created, updated or deleted.
package com.sap.xscript.data;

public class ChangedLink
{
    public boolean isCreated()
    {
        return created_;
    }

    public void setCreated(boolean value)
    {
        created_ = value;
    }

    public boolean isUpdated()
    {
        return updated_;
    }

    public void setUpdated(boolean value)
    {
        updated_ = value;
    }

    public boolean isDeleted()
    {
        return deleted_;
    }

    public void setDeleted(boolean value)
    {
        deleted_ = value;
    }

    public EntityValue getSource()
    {
        return source_;
    }

    public void setSource(EntityValue value)
    {
        source_ = value;
    }

    public PropertyInfo getSourceProperty()
    {
        return sourceProperty_;
    }

    public void setSourceProperty(PropertyInfo value)
    {
        sourceProperty_ = value;
    }

    public EntityValue getTarget()
    {
        return target_;
    }

    public void setTarget(EntityValue value)
    {
        target_ = value;
    }

    private boolean created_;
    private boolean updated_;
    private boolean deleted_;
    private EntityValue source_;
    private PropertyInfo sourceProperty_;
    private EntityValue target_;
}
