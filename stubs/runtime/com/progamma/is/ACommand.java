// Stand-in for the com.progamma runtime: only the members that BravoTro calls.
package com.progamma.is;

import java.io.Serializable;

/**
 * A command or command set; Index is its slot in the command arrays, IdxForm the form it opens.
 */
public class ACommand implements Serializable
{
	public int Index, IdxForm;
}
