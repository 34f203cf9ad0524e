/*
 * Wraps a StringBuilder to build text piece by piece, and offers static helpers that join a fixed
 * number of strings. All the instance methods act on the one builder, and toString returns its
 * current text.
 */
package com.sap.xscript.core;

/**
 * A growable text buffer; the static appendN helpers join N strings in one step.
 */
public class CharBuffer
{
    public CharBuffer()
    {
        buffer_ = new StringBuilder();
    }

    public CharBuffer(int capacity)
    {
        // A negative capacity becomes zero, since StringBuilder would throw for it.
        buffer_ = new StringBuilder(IntMath.max(0, capacity));
    }

    public void add(char c)
    {
        buffer_.append(c);
    }

    public void append(String s)
    {
        buffer_.append(s);
    }

    public static String append2(String s1, String s2)
    {
        // String.concat throws NullPointerException for a null string, while join below appends
        // null as the text "null".
        return s1.concat(s2);
    }

    public static String append3(String s1, String s2, String s3)
    {
        return join(s1, s2, s3);
    }

    public static String append4(String s1, String s2, String s3, String s4)
    {
        return join(s1, s2, s3, s4);
    }

    public static String append8(String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8)
    {
        return join(s1, s2, s3, s4, s5, s6, s7, s8);
    }

    public int getLength()
    {
        return buffer_.length();
    }

    private static String join(String... parts)
    {
        StringBuilder text = new StringBuilder();
        for (String part : parts)
        {
            text.append(part);
        }
        return text.toString();
    }

    public void reverse()
    {
        // Keeps surrogate pairs together, as StringBuilder.reverse does.
        buffer_.reverse();
    }

    /**
     * A shorter length cuts the text; a longer one pads it with '\0'.
     */
    public void setLength(int length)
    {
        buffer_.setLength(length);
    }

    @Override
    public String toString()
    {
        return buffer_.toString();
    }

    private final StringBuilder buffer_;
}
