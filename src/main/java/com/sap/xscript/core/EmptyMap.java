/*
 * A map that is always empty: clear, delete and set throw ImmutableException, and reads come from
 * UntypedMap built with 0.
 */
package com.sap.xscript.core;

public class EmptyMap extends UntypedMap
{
    public EmptyMap()
    {
        super(0);
    }

    @Override
    public void clear()
    {
        throw new ImmutableException();
    }

    @Override
    public boolean delete(Object key)
    {
        throw new ImmutableException();
    }

    @Override
    public void set(Object key, Object value)
    {
        throw new ImmutableException();
    }
}
