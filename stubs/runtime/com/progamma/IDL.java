// Stand-in for the com.progamma runtime: only the members that BravoTro calls.
package com.progamma;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The runtime's library of functions on values.
 */
public class IDL
{
	private static final Pattern Arg = Pattern.compile("\\|(\\d+)");

	public static IDVariant Left(IDVariant s, IDVariant n)
	{
		String t = s.stringValue();
		return new IDVariant(t.substring(0, Math.max(0, Math.min(n.intValue(), t.length()))));
	}

	public static IDVariant Right(IDVariant s, IDVariant n)
	{
		String t = s.stringValue();
		return new IDVariant(t.substring(t.length() - Math.max(0, Math.min(n.intValue(), t.length()))));
	}

	public static IDVariant Length(IDVariant s)
	{
		return new IDVariant((long)s.stringValue().length());
	}

	/**
	 * Two numbers are added; otherwise the texts are joined.
	 */
	public static IDVariant Add(IDVariant a, IDVariant b)
	{
		if (a.Value instanceof Long && b.Value instanceof Long)
			return new IDVariant((Long)a.Value + (Long)b.Value);
		return new IDVariant(a.stringValue() + b.stringValue());
	}

	public static IDVariant Sub(IDVariant a, IDVariant b)
	{
		return new IDVariant((long)a.intValue() - b.intValue());
	}

	public static IDVariant Replace(IDVariant s, IDVariant Find, IDVariant ReplaceWith)
	{
		return new IDVariant(s.stringValue().replace(Find.stringValue(), ReplaceWith.stringValue()));
	}

	/**
	 * |1 ... |n become the arguments, in one pass, so an argument's own text is not replaced again.
	 */
	public static IDVariant FormatMessage(IDVariant Fmt, IDVariant... Args)
	{
		Matcher m = Arg.matcher(Fmt.stringValue());
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			int i = Integer.parseInt(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(i >= 1 && i <= Args.length ? Args[i - 1].stringValue() : m.group()));
		}
		m.appendTail(sb);
		return new IDVariant(sb.toString());
	}

	/**
	 * HTTP GET; the body comes back as a blob. A failed request throws.
	 */
	public static IDVariant HttpRequest(IWebEntryPoint MainFrm, IDVariant Url) throws Exception
	{
		try (InputStream in = new URL(Url.stringValue()).openStream())
		{
			return new IDVariant(in.readAllBytes());
		}
	}
}
