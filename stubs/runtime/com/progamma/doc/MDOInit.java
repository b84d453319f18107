// Stand-in for the com.progamma runtime: plain, the documents here have no rules to run.
package com.progamma.doc;

import com.progamma.IDVariant;

public class MDOInit
{
	public static void Init(IDDocument doc) throws Exception
	{
	}

	public static void InternalValidate(IDDocument doc, int Reason, IDVariant bError)
	{
	}
}
