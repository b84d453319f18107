// Stand-in for the com.progamma runtime: plain, it holds no connections and runs no thread.
package com.progamma;

public class IDConnectionPool
{
	public void StopThread()
	{
	}
}
