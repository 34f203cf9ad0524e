// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: the
// entity sets of a service, the stack of sets being read, and URLs relative to the service root.
package com.sap.xscript.data;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class DataContext
{
    public DataContext(String serviceRoot)
    {
        serviceRoot_ = serviceRoot;
    }

    public void addEntitySet(EntitySet set)
    {
        entitySets_.put(set.getName(), set);
    }

    /** Null when the service has no set of that name. */
    public EntitySet getEntitySet(String name)
    {
        return entitySets_.get(name);
    }

    /** The URL without the service root it starts with, if it does. */
    public String makeRelative(String url)
    {
        return url.startsWith(serviceRoot_) ? url.substring(serviceRoot_.length()) : url;
    }

    public void pushEntity(EntitySet set)
    {
        stack_.push(set);
    }

    public void popEntity()
    {
        stack_.pop();
    }

    /** The set pushed last. */
    public EntitySet topEntity()
    {
        return stack_.peek();
    }

    private final String serviceRoot_;
    private final Map<String, EntitySet> entitySets_ = new HashMap<>();
    private final Deque<EntitySet> stack_ = new ArrayDeque<>();
}
