package com.sap.xscript.core;

public abstract class BinaryOperator
{
    /**
     * Compares byte by byte as unsigned values; a prefix sorts before the longer array. Gives -1, 0
     * or 1.
     */
    public static int compare(byte[] left, byte[] right)
    {
        int n = IntMath.min(left.length, right.length);
        for (int i = 0; i < n; i++)
        {
            int c = IntOperator.compare(ByteFunction.toUnsigned(left[i]), ByteFunction.toUnsigned(right[i]));
            if (c != 0)
            {
                return c;
            }
        }
        return IntOperator.compare(left.length, right.length);
    }

    public static boolean equal(byte[] left, byte[] right)
    {
        return java.util.Arrays.equals(left, right);
    }
}
