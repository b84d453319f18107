// Stand-in for the com.progamma runtime: plain, no metadata is added here.
package com.progamma.doc;

public class IOTConnector
{
	public static void InitMetadata(Object mainfrm, DOMDObj MD)
	{
	}
}
