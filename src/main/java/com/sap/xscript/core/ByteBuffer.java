/*
 * Collects bytes in an array that grows on demand, with length_ counting the bytes in use. add and
 * append reserve room first, and set changes only bytes already added.
 */
package com.sap.xscript.core;

import java.util.Arrays;

/**
 * A growable byte array; toBinary returns a copy of the bytes held.
 */
public class ByteBuffer
{
    public ByteBuffer()
    {
        this(16);
    }

    public ByteBuffer(int capacity)
    {
        // A capacity of zero or less still gives a one-byte array rather than failing.
        bytes_ = new byte[IntMath.max(1, capacity)];
    }

    public void add(byte b)
    {
        reserve(length_ + 1);
        bytes_[length_++] = b;
    }

    public void append(byte[] data)
    {
        reserve(length_ + data.length);
        System.arraycopy(data, 0, bytes_, length_, data.length);
        length_ += data.length;
    }

    private void reserve(int capacity)
    {
        if (capacity > bytes_.length)
        {
            // Grows to at least double: with 16 bytes held and room asked for 17, the array
            // becomes 32 long.
            bytes_ = Arrays.copyOf(bytes_, IntMath.max(capacity, bytes_.length * 2));
        }
    }

    public void set(int index, byte b)
    {
        if (index < 0 || index >= length_)
        {
            throw ListIndexException.withMessage("set: index = " + IntFunction.toString(index) + ", length = " + IntFunction.toString(length_));
        }
        bytes_[index] = b;
    }

    public byte[] toBinary()
    {
        return Arrays.copyOf(bytes_, length_);
    }

    private byte[] bytes_;
    private int length_;
}
