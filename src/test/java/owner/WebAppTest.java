/*
 * Starts the web application from src/main/webapp in embedded Jetty and posts JSON to it as the
 * Document Server would. App plays the owning application's main frame: it holds a MyWebEntryPoint
 * component and can make StoringHandler by name. StoringHandler adds each key and URL it is given
 * to the static Stored list, which the save test then compares.
 */
package owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import BravoTro.CallbackHandler;
import BravoTro.MyWebEntryPoint;
import com.progamma.IDVariant;
import com.progamma.doc.IDDocument;
import com.progamma.is.WebEntryPoint;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * Runs the web application in embedded Jetty. The test plays the owning application: its main
 * frame holds the BravoTro component and makes the CallbackHandler subclass set by name.
 */
public class WebAppTest
{
	/**
	 * Static, so the test can read what the handler instances made during requests have recorded.
	 */
	static final ArrayList<String> Stored = new ArrayList<>();

	public static class App extends WebEntryPoint
	{
		public App()
		{
			MyWebEntryPoint Comp = new MyWebEntryPoint();
			// CompOwner lets the component's CallbackHandler factory reach this CreateDocument,
			// and Components lets GetCompFromNameSpace find the component by its package for the
			// path /BravoTro/OnlyOffice.
			Comp.CompOwner = this;
			Components.add(Comp);
		}

		public IDDocument CreateDocument(String ClassName)
		{
			return ClassName.equals("StoringHandler") ? new StoringHandler() : null;
		}
	}

	public static class StoringHandler extends CallbackHandler
	{
		public int storeEditedDocument(IDVariant key, IDVariant url)
		{
			Stored.add(key + " " + url);
			return 0;
		}
	}

	private static Server Start() throws Exception
	{
		Server server = new Server(0);
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		// With parent loader priority, the web application loads its classes from the test's class
		// path, so it sees the same static fields the test sets.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		return server;
	}

	private static String Post(String Url, String Body) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection)new URL(Url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream())
		{
			out.write(Body.getBytes(StandardCharsets.UTF_8));
		}
		// Status, content type and body are joined into one string that is compared whole;
		// getInputStream throws for a status of 400 or more.
		return c.getResponseCode() + " " + c.getContentType() + " " + new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void StartMakesTheSharedObjectsAndStopEndsTheirSessions() throws Exception
	{
		Server server = Start();
		boolean[] Ended = {false};
		// A proxy session records whether invalidate is called; hashCode gives 1 so the session
		// can be put in SSManager's set, and every other method gives null.
		WebEntryPoint.SSManager.Add((HttpSession)Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] {HttpSession.class}, (p, m, a) ->
		{
			Ended[0] |= m.getName().equals("invalidate");
			return m.getName().equals("hashCode") ? 1 : null;
		}));
		// Starting the application is expected to set the shared pool, and stopping it to
		// invalidate every session SSManager holds.
		assertNotNull(WebEntryPoint.Pool);
		server.stop();
		assertTrue(Ended[0]);
	}

	@Test
	public void SaveCallbackHandsKeyAndUrlToTheApplicationsHandler() throws Exception
	{
		Server server = Start();
		((WebAppContext)server.getHandler()).setInitParameter("MainFrmClass", App.class.getName());
		CallbackHandler.SetClassName("StoringHandler");
		System.setProperty("OnlyOfficeServerUrl", "http://h");
		try
		{
			String Url = "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/BravoTro/OnlyOffice";
			assertEquals("200 application/json;charset=utf-8 {\"error\":\"0\"}", Post(Url, "{\"key\":\"k2\",\"status\":2,\"url\":\"http://h/k2.docx\"}"));
			// Of the last four posts, only k6 (status 6) is expected to be stored; status 1, the
			// ftp URL and the host h.other are not.
			Post(Url, "{\"key\":\"k6\",\"status\":6,\"url\":\"http://h/k6.docx\"}");
			Post(Url, "{\"key\":\"k1\",\"status\":1,\"url\":\"http://h/k1.docx\"}");
			Post(Url, "{\"key\":\"k3\",\"status\":2,\"url\":\"ftp://h/k3.docx\"}");
			Post(Url, "{\"key\":\"k4\",\"status\":2,\"url\":\"http://h.other/k4.docx\"}");
			assertEquals(Arrays.asList("k2 http://h/k2.docx", "k6 http://h/k6.docx"), Stored);
		}
		finally
		{
			// The class name and the property are static and JVM-wide, so they are reset even when
			// an assertion fails.
			CallbackHandler.SetClassName(null);
			System.clearProperty("OnlyOfficeServerUrl");
			server.stop();
		}
	}
}
