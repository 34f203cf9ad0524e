package com.sap.xscript.core;

import java.nio.charset.StandardCharsets;

public abstract class StringFunction
{
    public static boolean endsWith(String s, String suffix)
    {
        return s.endsWith(suffix);
    }

    /**
     * Gives -1 when the value does not occur.
     */
    public static int indexOf(String s, String value)
    {
        return s.indexOf(value);
    }

    /**
     * Adds spaces on the right up to the length; a longer text is kept whole.
     */
    public static String padRight(String s, int length)
    {
        CharBuffer buffer = new CharBuffer(length);
        buffer.append(s);
        while (buffer.getLength() < length)
        {
            buffer.add(' ');
        }
        return buffer.toString();
    }

    public static String repeat(String s, int count)
    {
        CharBuffer buffer = new CharBuffer(s.length() * IntMath.max(0, count));
        for (int i = 0; i < count; i++)
        {
            buffer.append(s);
        }
        return buffer.toString();
    }

    /**
     * Replaces every occurrence of the literal text, with no pattern syntax.
     */
    public static String replaceAll(String s, String oldText, String newText)
    {
        return s.replace(oldText, newText);
    }

    public static boolean startsWith(String s, String prefix)
    {
        return s.startsWith(prefix);
    }

    public static String substring(String s, int start)
    {
        return s.substring(start);
    }

    /**
     * The characters from start up to, not including, end.
     */
    public static String substring(String s, int start, int end)
    {
        return s.substring(start, end);
    }

    /**
     * The UTF-8 bytes of the text.
     */
    public static byte[] toBinary(String s)
    {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String trim(String s)
    {
        return s.trim();
    }

    public static String upperFirst(String s)
    {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
