/*
 * Holds a 16-byte identifier made from raw bytes, hex text, or random bytes shaped into the
 * version-4 layout, and formats it as 32 hex digits or the 36-character hyphenated form. The byte
 * array is stored and returned as given, so a caller that changes it changes the identifier.
 */
package com.sap.xscript.core;

import java.security.SecureRandom;

public class GUID
{
	public static GUID fromBinary(byte[] data)
	{
		return _new1(data);
	}

	public static GUID fromString(String text)
	{
		String base16String;

		// Text that is not exactly 32 characters is taken to be hyphenated and has its hyphens
		// stripped before hex parsing.
		if (text.length() != 32)
			base16String = StringFunction.replaceAll(text, "-", "");
		else
			base16String = text;

		return fromBinary(Base16Binary.parse(base16String));
	}

	private byte[] getBytes()
	{
		return bytes_;
	}

	public static GUID newRandom()
	{
		byte[] bytes = new byte[16];

		_random.nextBytes(bytes);

		bytes = toVersion4(bytes);

		return fromBinary(bytes);
	}

	private static final SecureRandom _random = new SecureRandom(SecureRandom.getSeed(16));

	private void setBytes(byte[] bytes)
	{
		bytes_ = bytes;
	}

	public byte[] toBinary()
	{
		return getBytes();
	}

	public String toString()
	{
		return toString36();
	}

	public String toString32()
	{
		return Base16Binary.format(getBytes());
	}

	public String toString36()
	{
		final String string32 = toString32();

		//@formatter:off
		return 
			StringFunction.substring(string32, 0, 8) + "-" +
			StringFunction.substring(string32, 8, 12) + "-" +
			StringFunction.substring(string32, 12, 16) + "-" +
			StringFunction.substring(string32, 16, 20) + "-" +
			StringFunction.substring(string32, 20, 32);
		//@formatter:on
	}

	private static byte[] toVersion4(byte[] bytes)
	{
		final int n6 = (bytes[6] & 0xFF);
		final int m6 = 0x4 << 4;
		// Keeps the low nibble of byte 6 and sets the high nibble to 4: 0xA7 becomes 0x47.
		final int b6 = n6 & 0xF | m6;

		final int n8 = (bytes[8] & 0xFF);
		final int m8 = 0x2 << 6;
		// Keeps the low six bits of byte 8 and sets the top two bits to 10: 0xF3 becomes 0xB3.
		final int b8 = n8 & 0x3F | m8;

		final ByteBuffer buffer = new ByteBuffer();

		buffer.append(bytes);

		buffer.set(6, (byte)b6);
		buffer.set(8, (byte)b8);

		return buffer.toBinary();
	}

	private static GUID _new1(byte[] bytes)
	{
		GUID x = new GUID();
		x.setBytes(bytes);
		return x;
	}

	private GUID()
	{

	}

	private byte[] bytes_;
}
