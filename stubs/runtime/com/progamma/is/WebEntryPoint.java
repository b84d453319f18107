// Stand-in for the com.progamma runtime: only the members that BravoTro calls, and the COM
// request that routes a web API call to a component's document.
package com.progamma.is;

import com.progamma.IDConnectionPool;
import com.progamma.IDVariant;
import com.progamma.IWebEntryPoint;
import com.progamma.doc.DOMDObj;
import com.progamma.doc.DOMDProp;
import com.progamma.doc.IDDocHelper;
import com.progamma.doc.IDDocument;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A main frame: the application's, or a component's (then CompOwner is the application's).
 */
public class WebEntryPoint implements IWebEntryPoint, Serializable, HttpSessionBindingListener
{
	public static IDConnectionPool Pool;
	public static ServerSessionManager SSManager;
	private static String ComPassword;

	public int MenuType;
	public WebEntryPoint CompOwner;
	/**
	 * The component's form offset in its owner.
	 */
	public IDVariant iFrmOffs = new IDVariant(0L);
	/**
	 * The components this main frame holds.
	 */
	public ArrayList<WebEntryPoint> Components = new ArrayList<>();
	/**
	 * The URL the client reached the application at, ending in "/".
	 */
	public String AppUrl = "";
	/**
	 * The scripts for the client, in the order they were given.
	 */
	public ArrayList<String> ClientScripts = new ArrayList<>();

	public DTT DTTObj = new DTT();
	public Errors ErrObj = new Errors();
	public WebApi WebApiObject = new WebApi();
	public VBFiles VBFile = new VBFiles();
	public IDDocHelper DocHelper = new IDDocHelper();
	public LinkedList DOModifiedList = new LinkedList();
	public HashMap SchemaCache = new HashMap();
	private boolean RefreshUI;

	public static void set_ComPassword(String Password)
	{
		ComPassword = Password;
	}

	public WebEntryPoint GetApplication()
	{
		return CompOwner != null ? CompOwner.GetApplication() : this;
	}

	/**
	 * This main frame, or a component it holds, whose package is NameSpace; else null.
	 */
	public WebEntryPoint GetCompFromNameSpace(String NameSpace)
	{
		if (getClass().getPackageName().equals(NameSpace))
			return this;
		for (WebEntryPoint c : Components)
		{
			if (c.getClass().getPackageName().equals(NameSpace))
				return c;
		}
		return null;
	}

	public IDDocument CreateDocument(String ClassName)
	{
		return null;
	}

	public DTT getDTTObj()
	{
		return DTTObj;
	}

	public void ExecuteOnClient(String Script)
	{
		ClientScripts.add(Script);
	}

	public String GetAppUrl(boolean p1, boolean p2)
	{
		return AppUrl;
	}

	public void set_RefreshUI(boolean Value)
	{
		RefreshUI = Value;
	}

	public void valueBound(HttpSessionBindingEvent e)
	{
		SSManager.Add(e.getSession());
	}

	public void valueUnbound(HttpSessionBindingEvent e)
	{
		SSManager.Remove(e.getSession());
	}

	/**
	 * A web API call: POST {app}/{component namespace}/{document class} with a JSON body whose
	 * fields fill the document's properties by their ObjTag. A path that names no such component
	 * or no web-API document (Services 1024) answers 404.
	 */
	public static void HandleComRequest(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		WebEntryPoint app;
		try
		{
			app = (WebEntryPoint)Class.forName(req.getServletContext().getInitParameter("MainFrmClass")).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new ServletException(e);
		}
		app.AppUrl = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath() + "/";
		req.getSession().setAttribute("MainFrm", app);

		String path = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		int slash = path.lastIndexOf('/');
		WebEntryPoint cmp = app.GetCompFromNameSpace(path.substring(1, Math.max(1, slash)).replace('/', '.'));
		IDDocument doc = cmp == null ? null : cmp.CreateDocument(path.substring(slash + 1));
		DOMDObj MD = doc == null ? null : doc.GetMD();
		if (MD == null || (MD.Services & 1024) == 0)
		{
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		try
		{
			JSONObject body = new JSONObject(new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 1; i <= MD.GetNumProp(); i++)
			{
				DOMDProp p = MD.GetProp(i);
				Object v = body.opt(p.ObjTag);
				if (v != null)
					doc.SetPropByIndex(i, v instanceof Number ? new IDVariant(((Number)v).longValue()) : new IDVariant(v.toString()));
			}
		}
		catch (JSONException e)
		{
			// an empty or non-JSON body fills no property
		}

		doc.OnWebAPI(new IDVariant(0L));
		IDVariant StatusCode = new IDVariant(200L);
		IDVariant Content = new IDVariant(cmp.WebApiObject.Response);
		IDVariant ContentType = new IDVariant("application/json");
		doc.OnWebAPIResponse(StatusCode, Content, ContentType);
		resp.setStatus(StatusCode.intValue());
		resp.setContentType(ContentType.stringValue());
		resp.setCharacterEncoding("UTF-8");
		resp.getWriter().write(Content.stringValue());
	}

	/**
	 * The debug messages: written to the server log and kept for the session.
	 */
	public static class DTT implements Serializable
	{
		public ArrayList<String> Messages = new ArrayList<>();

		private void Log(String Msg)
		{
			Messages.add(Msg);
			System.err.println("[DTT] " + Msg);
		}

		public void Add(String Msg, int Code, int Level)
		{
			Log(Code + ": " + Msg);
		}

		public void AddMsg(int Level, String Source, int Code, String Proc, String Msg)
		{
			Log(Code + ": " + Proc + ": " + Msg);
		}

		public void AddParameter(String Source, String Type, String Name, String Value)
		{
			Log("  " + Name + " = " + Value);
		}
	}

	public static class Errors implements Serializable
	{
		/**
		 * Writes the error, with its stack, to the server log.
		 */
		public void ProcError(String ClassName, String Proc, Exception e)
		{
			System.err.println("[Error] " + ClassName + "." + Proc + ": " + e);
			e.printStackTrace(System.err);
		}
	}

	public static class WebApi implements Serializable
	{
		public String Response = "";

		public void WriteResponse(String Text)
		{
			Response = Text;
		}
	}

	/**
	 * Files opened by number; a file opened for input is read whole, then given line by line.
	 */
	public static class VBFiles implements Serializable
	{
		private int LastNumber;
		private HashMap<Integer, ArrayDeque<String>> Open = new HashMap<>();

		public IDVariant FreeFile()
		{
			return new IDVariant((long)++LastNumber);
		}

		public void OpenForInput(IDVariant Path, IDVariant Number) throws IOException
		{
			Open.put(Number.intValue(), new ArrayDeque<>(Files.readAllLines(Paths.get(Path.stringValue()))));
		}

		public boolean EOF(IDVariant Number)
		{
			return Open.get(Number.intValue()).isEmpty();
		}

		public IDVariant ReadLine(IDVariant Number)
		{
			return new IDVariant(Open.get(Number.intValue()).poll());
		}

		public void Close(IDVariant Number)
		{
			Open.remove(Number.intValue());
		}
	}
}
