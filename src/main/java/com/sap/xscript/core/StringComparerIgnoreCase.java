/*
 * Orders any two objects case-insensitively by converting both with NullableObject.toString and
 * comparing them with StringOperator.compareIgnoreCase.
 */
package com.sap.xscript.core;

class StringComparerIgnoreCase extends Comparer
{
    // Object.

    public StringComparerIgnoreCase()
    {
    }

    // Comparer.

    @Override
    public int compare(
        Object left,
        Object right)
    {
        String lft = NullableObject.toString(left);
        String rgt = NullableObject.toString(right);

        return StringOperator.compareIgnoreCase(lft, rgt);
    }
}
