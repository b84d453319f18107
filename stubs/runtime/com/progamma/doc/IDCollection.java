// Stand-in for the com.progamma runtime: plain, the documents here hold no collections.
package com.progamma.doc;

public class IDCollection
{
	public void set_MainFrm(Object mainfrm)
	{
	}

	public void set_imdb(Object imdb)
	{
	}
}
