// Stand-in for the com.progamma runtime: only the members that BravoTro calls; roles are plain.
package com.progamma.is;

import java.io.Serializable;

/**
 * A main frame's command sets and commands, 1-based (slot 0 stays unused).
 */
public class CmdHandler implements Serializable
{
	/**
	 * How far the command sets [0] and the commands [1] of the application are filled.
	 */
	public static int[] FilledTo = new int[2];

	public WebEntryPoint MainFrm;
	public ACommand[] CmdSets = new ACommand[0];
	public ACommand[] CmdLin = new ACommand[0];

	public CmdHandler(WebEntryPoint p)
	{
		MainFrm = p;
	}

	public void ResetRoles(WebEntryPoint p)
	{
	}
}
