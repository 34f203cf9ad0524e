package com.sap.xscript.core;

/**
 * The Equality of a list that was given none: any comparison is undefined.
 */
class UndefinedEquality extends Equality
{
    @Override
    public boolean equal(Object left, Object right)
    {
        throw new UndefinedException();
    }
}
