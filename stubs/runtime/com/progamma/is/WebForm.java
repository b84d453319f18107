// Stand-in for the com.progamma runtime: plain, the component has no forms to open here.
package com.progamma.is;

import com.progamma.IMDBObj;
import com.progamma.doc.IDDocument;

public class WebForm
{
	public static WebForm NewInstance(WebEntryPoint MainFrm, IMDBObj IMDB, String FormName, int OpenAs, IDDocument Doc)
	{
		return null;
	}
}
