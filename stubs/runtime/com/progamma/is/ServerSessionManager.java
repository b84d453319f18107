// Stand-in for the com.progamma runtime: only the members that BravoTro calls.
package com.progamma.is;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * The HTTP sessions that hold an application main frame.
 */
public class ServerSessionManager
{
	private final Set<HttpSession> Sessions = ConcurrentHashMap.newKeySet();

	public void Add(HttpSession s)
	{
		Sessions.add(s);
	}

	public void Remove(HttpSession s)
	{
		Sessions.remove(s);
	}

	/**
	 * Ends every session that is still held.
	 */
	public void Terminate()
	{
		for (HttpSession s : Sessions)
		{
			try
			{
				s.invalidate();
			}
			catch (IllegalStateException e)
			{
				// already ended
			}
		}
		Sessions.clear();
	}
}
