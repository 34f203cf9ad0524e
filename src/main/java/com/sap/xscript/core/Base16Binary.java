/*
 * Converts between byte arrays and hexadecimal text. format writes two uppercase digits per byte,
 * high nibble first, and parse reads either case. Bad input throws FormatException labelled
 * "base16Binary".
 */
package com.sap.xscript.core;

public abstract class Base16Binary {
    private static FormatException badFormat(String text) {
        return FormatException.badFormat("base16Binary", text);
    }

    public static String format(byte[] data) {
        int n = data.length;
        CharBuffer buffer = new CharBuffer(n * 2);
        for (int i = 0; i < n; ++i) {
            // The byte is made unsigned first, so that negative bytes give two digits. For
            // example, -1 becomes 255, and 255 / 16 = 15 and 255 % 16 = 15 give "FF".
            int bx = ByteFunction.toUnsigned(data[i]);
            char c1 = Base16Binary.getIntAsChar(bx % 16);
            char c0 = Base16Binary.getIntAsChar(bx / 16);
            buffer.add(c0);
            buffer.add(c1);
        }
        return buffer.toString();
    }

    public static int getCharAsInt(char c) {
        if (c >= '0' && c <= '9')
            return c - '0';
        if (c >= 'A' && c <= 'F')
            return c - 'A' + 10;
        if (c >= 'a' && c <= 'f')
            return c - 'a' + 10;

        // A printable ASCII character from '!' to '~' is quoted as itself in the error. Any other
        // character, space included, is shown in its unicodePlus form.
        int u = c;
        if (u > 32 && u < 127) {
            throw Base16Binary.badFormat(CharBuffer.append2("char: ", CharFunction.toString(c)));
        } else {
            throw Base16Binary.badFormat(CharBuffer.append2("char: ", CharFunction.unicodePlus(c)));
        }
    }

    public static char getIntAsChar(int i) {
        return (i < 10) ? (char)(i + '0') : (char)(i + 'A' - 10);
    }

    public static byte[] parse(String text) {
        int n = text.length();
        // An odd length is rejected before any character is read. An empty string passes and
        // yields an empty array. For example, "0a" gives 0 * 16 + 10 = 10.
        if (n % 2 != 0) {
            throw Base16Binary.badFormat(CharBuffer.append2("length: ", IntFunction.toString(n)));
        }

        ByteBuffer buffer = new ByteBuffer(n / 2);
        for (int i = 0; i < n; i += 2) {
            char c0 = text.charAt(i);
            char c1 = text.charAt(i + 1);
            int b0 = Base16Binary.getCharAsInt(c0);
            int b1 = Base16Binary.getCharAsInt(c1);
            int bx = b0 * 16 + b1;
            buffer.add((byte)bx);
        }

        return buffer.toBinary();
    }
}
