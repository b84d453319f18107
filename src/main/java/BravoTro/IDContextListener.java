/*
 * Builds the shared connection pool and server session manager on WebEntryPoint when the web
 * application starts, and sets an empty COM password. It terminates the session manager and stops
 * the pool thread when the application shuts down.
 */
package BravoTro;

import com.progamma.IDConnectionPool;
import com.progamma.is.ServerSessionManager;
import com.progamma.is.WebEntryPoint;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class IDContextListener implements ServletContextListener
{
	public void contextInitialized(ServletContextEvent contextEvent){
		WebEntryPoint.Pool = new IDConnectionPool();
		WebEntryPoint.SSManager = new ServerSessionManager();
		WebEntryPoint.set_ComPassword("");
	}

	public void contextDestroyed(ServletContextEvent contextEvent){
		WebEntryPoint.SSManager.Terminate();
		WebEntryPoint.Pool.StopThread();
	}

}
