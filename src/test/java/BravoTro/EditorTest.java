/*
 * Serves the files under stubs/onlyoffice from an embedded Jetty and points the
 * OnlyOfficeServerUrl system property at it, then checks the client scripts and caption that
 * OOEditorController produces. Open plays the owning application: it sets the property, creates a
 * main frame and a controller, calls initialize with the frame's handler, then calls prepareEditor
 * and checks the result code. In the scripts each test reads, index 0 is the API script's text and
 * index 1 is the DocEditor call.
 */
package BravoTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.progamma.IDVariant;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor against the Document Server stand-in (stubs/onlyoffice) on a free local port.
 */
public class EditorTest
{
	private static Server DocumentServer;
	private static String ServerUrl;

	@BeforeClass
	public static void StartDocumentServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back from the first connector
		// once the server has started.
		DocumentServer = new Server(0);
		ContextHandler OnlyOffice = new ContextHandler("/onlyoffice");
		OnlyOffice.setResourceBase("stubs/onlyoffice");
		OnlyOffice.setHandler(new ResourceHandler());
		DocumentServer.setHandler(OnlyOffice);
		DocumentServer.start();
		ServerUrl = "http://localhost:" + ((ServerConnector)DocumentServer.getConnectors()[0]).getLocalPort() + "/onlyoffice/";
	}

	@AfterClass
	public static void StopDocumentServer() throws Exception
	{
		DocumentServer.stop();
		// System properties are JVM-wide, so the URL is cleared once the class's tests are done.
		System.clearProperty("OnlyOfficeServerUrl");
	}

	/**
	 * Opens the editor as the owning application does and checks prepareEditor's result.
	 */
	private static OOEditorController Open(String ServerUrl, String AppUrl, String Extension, long ReadOnly, int Result)
	{
		System.setProperty("OnlyOfficeServerUrl", ServerUrl);
		MyWebEntryPoint MainFrm = new MyWebEntryPoint();
		MainFrm.AppUrl = AppUrl;
		OOEditorController Editor = OOEditorController.CreateOOEditorController(MainFrm, null);
		Editor.initialize(MainFrm.ONLYOFFIHAND);
		// The title contains quotes, so the expected JSON shows them escaped as \".
		assertEquals(Result, Editor.prepareEditor(new IDVariant(Extension), new IDVariant(ReadOnly), new IDVariant("k1"), new IDVariant("a \"b\""), new IDVariant("http://h/k1")));
		return Editor;
	}

	private static String DocEditorCall(String AppUrl, String Extension, long ReadOnly)
	{
		return ((MyWebEntryPoint)Open(ServerUrl, AppUrl, Extension, ReadOnly, 0).GetMainFrm()).ClientScripts.get(1);
	}

	@Test
	public void EditorRunsTheApiScriptThenTheDocEditor() throws Exception
	{
		OOEditorController Editor = Open(ServerUrl, "http://localhost:8080/", "docx", 0, 0);
		// readAllLines drops the line endings, so the expected text is the lines joined by \n
		// after a leading \n.
		String Api = "\n" + String.join("\n", Files.readAllLines(Paths.get("stubs/onlyoffice/web-apps/apps/api/documents/api.js")));
		// docx gives documentType text, and the callback URL is AppUrl with https in place of
		// http, port 8080 kept and BravoTro/OnlyOffice appended.
		assertEquals(Arrays.asList(Api, "window.docEditor = new DocsAPI.DocEditor(\"placeholder\", { \"document\": { \"fileType\": \"docx\", \"key\": \"k1\", \"title\": \"a \\\"b\\\"\", \"url\": \"http://h/k1\"  } , \"documentType\": \"text\",\"editorConfig\": {\"callbackUrl\": \"https://localhost:8080/BravoTro/OnlyOffice\",}});"),
			((MyWebEntryPoint)Editor.GetMainFrm()).ClientScripts);
		String Caption = Editor.getHTMLCaption().stringValue();
		assertTrue(Caption.contains("<div id=\"placeholder\""));
		assertTrue(Caption.contains("src=\"" + ServerUrl + "web-apps/apps/api/documents/api.js\""));
	}

	@Test
	public void DocumentTypeFollowsTheExtension()
	{
		assertTrue(DocEditorCall("http://h/", "pptx", 0).contains("\"documentType\": \"presentation\""));
		assertTrue(DocEditorCall("http://h/", "xlsx", 0).contains("\"documentType\": \"spreadsheet\""));
		// pdf still gives result 0, but the expected documentType is empty and a 999 message is
		// logged on the main frame.
		OOEditorController Editor = Open(ServerUrl, "http://h/", "pdf", 0, 0);
		MyWebEntryPoint MainFrm = (MyWebEntryPoint)Editor.GetMainFrm();
		assertTrue(MainFrm.ClientScripts.get(1).contains("\"documentType\": \"\""));
		assertEquals(Arrays.asList("999: unsupported file extension: pdf"), MainFrm.DTTObj.Messages);
	}

	@Test
	public void ReadOnlyOpensInViewModeWithoutCallback()
	{
		// ReadOnly 1 gives mode view, and the config then has no callbackUrl.
		String Call = DocEditorCall("http://h/", "docx", 1);
		assertTrue(Call.contains("\"editorConfig\": {\"mode\": \"view\",}"));
		assertFalse(Call.contains("callbackUrl"));
	}

	@Test
	public void OnlyTheDefaultPortIsDroppedFromTheCallbackUrl()
	{
		// :80 is removed even though the scheme becomes https, while :8000 and the path app/ stay.
		assertTrue(DocEditorCall("http://h:80/", "docx", 0).contains("\"callbackUrl\": \"https://h/BravoTro/OnlyOffice\""));
		assertTrue(DocEditorCall("http://h:8000/app/", "docx", 0).contains("\"callbackUrl\": \"https://h:8000/app/BravoTro/OnlyOffice\""));
	}

	@Test
	public void ServerUrlTakesOneSlashBeforeTheApiPath()
	{
		MyWebEntryPoint MainFrm = new MyWebEntryPoint();
		OOEditorController Editor = OOEditorController.CreateOOEditorController(MainFrm, null);
		// With or without a trailing slash, the URL ends up with exactly one slash before
		// web-apps.
		for (String Url : new String[] {"http://h/oo/", "http://h/oo"})
		{
			System.setProperty("OnlyOfficeServerUrl", Url);
			Editor.initialize(MainFrm.ONLYOFFIHAND);
			assertEquals("http://h/oo/web-apps/apps/api/documents/api.js", Editor.getApiEditorUrl().stringValue());
		}
	}

	@Test
	public void UnreachableServerGivesMinusOne() throws Exception
	{
		int Port;
		// The port was free when the socket held it and nothing listens after it closes, so the
		// request fails; the expected result is -1, with no scripts queued.
		try (ServerSocket s = new ServerSocket(0))
		{
			Port = s.getLocalPort();
		}
		assertTrue(((MyWebEntryPoint)Open("http://localhost:" + Port + "/", "http://h/", "docx", 0, -1).GetMainFrm()).ClientScripts.isEmpty());
	}
}
