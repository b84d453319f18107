// Stand-in for the com.progamma runtime: only the members that BravoTro calls.
package com.progamma.doc;

/**
 * A property's metadata; DataType 1 is an integer, 5 a text.
 */
public class DOMDProp
{
	public int Index, DataType, MaxLength, vScale;
	public String ObjTag, Name, UIName, GUID, Concept;
}
