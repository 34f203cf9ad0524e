package com.sap.xscript.core;

/**
 * The shared Equality that Equality.getUndefined returns: it defines no comparison, so any call
 * throws UndefinedException.
 */
class UndefinedEquality extends Equality
{
    @Override
    public boolean equal(Object left, Object right)
    {
        throw new UndefinedException();
    }
}
