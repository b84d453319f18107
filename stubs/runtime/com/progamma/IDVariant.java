// Stand-in for the com.progamma runtime: only the members that BravoTro calls.
package com.progamma;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * A value: none (null), a whole number (Long), a text (String) or a blob of bytes (byte[]).
 */
public class IDVariant implements Serializable
{
	Object Value;

	public IDVariant()
	{
	}

	public IDVariant(String v)
	{
		Value = v;
	}

	public IDVariant(long v)
	{
		Value = v;
	}

	public IDVariant(byte[] v)
	{
		Value = v;
	}

	public IDVariant(IDVariant v)
	{
		Value = v.Value;
	}

	/**
	 * (0, DataType): the empty value of a data type; 1 (integer) gives 0, 5 (text) gives "".
	 */
	public IDVariant(int Empty, int DataType)
	{
		Value = DataType == 1 ? (Object)0L : "";
	}

	public String stringValue()
	{
		if (Value == null)
			return "";
		if (Value instanceof byte[])
			return new String((byte[])Value, StandardCharsets.UTF_8);
		return Value.toString();
	}

	public byte[] blobValue()
	{
		return Value instanceof byte[] ? (byte[])Value : stringValue().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A text that is not a whole number gives 0.
	 */
	public int intValue()
	{
		if (Value instanceof Long)
			return ((Long)Value).intValue();
		try
		{
			return Integer.parseInt(stringValue().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean booleanValue()
	{
		return intValue() != 0;
	}

	/**
	 * Same value: texts exactly, numbers by value (a whole number's text is its value).
	 */
	public boolean equals(IDVariant v)
	{
		return stringValue().equals(v.stringValue());
	}

	public boolean equals(IDVariant v, boolean Exact)
	{
		return equals(v);
	}

	public void set(IDVariant v)
	{
		Value = v.Value;
	}

	public String toString()
	{
		return stringValue();
	}
}
