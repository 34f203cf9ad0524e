/*
 * A set that is always empty: add, clear and delete throw ImmutableException, and other members
 * come from UntypedSet.
 */
package com.sap.xscript.core;

public class EmptySet extends UntypedSet
{
    public EmptySet()
    {
        super(0);
    }
    @Override
    public void add(Object value)
    {
        throw new ImmutableException();
    }
    @Override
    public void clear()
    {
        throw new ImmutableException();
    }
    @Override
    public boolean delete(Object value)
    {
        throw new ImmutableException();
    }
}
