// Stand-in for the com.progamma runtime: only the members that BravoTro calls.
package com.progamma.doc;

/**
 * A document class's metadata; properties and collections are 1-based.
 */
public class DOMDObj
{
	public String ObjTag, ObjGUID, UIName, WebApiMethods;
	public String FormName = "";
	public int Services, BaseProps, BaseColls;
	private DOMDProp[] Props = new DOMDProp[0];
	private int NumColl;

	public void SetNumProp(int n)
	{
		Props = new DOMDProp[n];
	}

	public int GetNumProp()
	{
		return Props.length;
	}

	public void SetProp(int Idx, DOMDProp p)
	{
		Props[Idx - 1] = p;
	}

	public DOMDProp GetProp(int Idx)
	{
		return Props[Idx - 1];
	}

	public void SetNumColl(int n)
	{
		NumColl = n;
	}

	public int GetNumColl()
	{
		return NumColl;
	}
}
