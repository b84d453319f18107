// Stand-in for the com.progamma runtime: plain, no database is used here.
package com.progamma;

public class IMDBObj
{
	public int DBSize()
	{
		return 0;
	}
}
