/*
 * Tests two objects for case-insensitive equality by converting both with NullableObject.toString
 * and comparing them with StringOperator.equalIgnoreCase.
 */
package com.sap.xscript.core;

class StringEqualityIgnoreCase extends Equality
{
    // Object.

    public StringEqualityIgnoreCase()
    {
    }

    // Equality.

    @Override
    public boolean equal(
        Object left,
        Object right)
    {
        String lft = NullableObject.toString(left);
        String rgt = NullableObject.toString(right);

        return StringOperator.equalIgnoreCase(lft, rgt);
    }
}
