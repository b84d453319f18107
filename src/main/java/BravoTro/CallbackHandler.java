/*
 * Serves as a framework document class that owns no properties or collections of its own and
 * passes most work to IDDocument. SetMainFrm attaches the main frame and in-memory database to the
 * document and to its collections, and runs MyMDOInit initialization the first time. Its metadata
 * is built once into a static DOMDObj and shared by all instances. GetMD re-initializes that
 * shared object with the current main frame on every call. CreateCallbackHandler constructs an
 * instance directly, or, once SetClassName has stored a name, asks the application or a component
 * to create a document of that name.
 */
package BravoTro;

import com.progamma.IDConnection;
import com.progamma.IDVariant;
import com.progamma.IMDBObj;
import com.progamma.IWebEntryPoint;
import com.progamma.doc.DOMDObj;
import com.progamma.doc.DOMDProp;
import com.progamma.doc.IDCollection;
import com.progamma.doc.IDDocHelper;
import com.progamma.doc.IDDocument;
import com.progamma.doc.IOTConnector;
import com.progamma.doc.MDOInit;
import com.progamma.is.Glb;
import com.progamma.is.WebEntryPoint;
import com.progamma.is.WebForm;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Document Class
 */
public class CallbackHandler extends IDDocument
{
	/**
	 * Set only while still null, so the first non-null main frame passed to SetMainFrm stays for
	 * the object's lifetime.
	 */
	private MyWebEntryPoint MainFrm;
	/**
	 * Replaced whenever SetMainFrm receives a database whose DBSize is larger than this one's.
	 */
	private IMDBObj IMDB;

	public static void ImdbInit(IMDBObj imdb)
	{
	}
	
	/**
	 * While null, the factory builds a CallbackHandler directly; otherwise it is a document name,
	 * optionally prefixed by a dotted component namespace.
	 */
	private static String ClassName = null;

		/**
		 * Together with BASE_VARS this sizes aVars in SetMainFrm; both are zero, so that array has
		 * no slots.
		 */
		public static int MAX_VARS=0;
	
	
	
	public static int BASE_VARS=0;
	
	public static int BASE_COLLS=0;
	
	/**
	 * Constructors
	 */
	
	public CallbackHandler()
	{
		super();
	}

	/**
	 * Passing a null entry point leaves the document unattached until SetMainFrm is called.
	 */
	public CallbackHandler(MyWebEntryPoint w, IMDBObj imdb)
	{
		super();
		if(w != null)
		{
			SetMainFrm(w, imdb);
		}
	}

	public void SetMainFrm(Object mainfrm, Object imdb)
	{
		// Example: a current IMDB with DBSize 3 and an incoming one with 5 counts as a change; an
		// equal or smaller size is ignored.
		boolean IMDBChanged = imdb != null && 
			(IMDB == null || ((IMDBObj)imdb).DBSize() > IMDB.DBSize());
		if(MainFrm == null || IMDBChanged)
		{
			if(MainFrm == null)
				MainFrm = (MyWebEntryPoint)mainfrm;
			IMDB = (IMDBObj)imdb;
			
			// aVars doubles as a first-call flag, so the array allocation and MyMDOInit.Initialize
			// happen only once per instance.
			if(aVars == null)
			{
				aVars = new IDVariant[MAX_VARS+BASE_VARS];
				
				MyMDOInit.Initialize(this);
			}
			
			DOMDObj MD = GetMD();
			// Collections are numbered from 1 up to GetNumColl inclusive; with the zero
			// collections declared in the metadata the loop body never runs.
			for(int i=1; i <= MD.GetNumColl(); i++)
			{
				IDCollection c = GetCollByIndex(i);
				c.set_MainFrm(MainFrm);
				c.set_imdb(imdb);
			}
			
			// The base class is told only when this method actually attached something new.
			super.SetMainFrm(mainfrm, imdb);
		}
	}
	
	public Object GetMainFrm()
	{
		return MainFrm;
	}

	public IDDocHelper GetDocHelper()
	{
		if(MainFrm != null)
			return MainFrm.DocHelper;
		else
			return null;
	}
	
	public Object GetIMDB()
	{
		return IMDB;
	}
	
	public void RefreshUI()
	{
		if(MainFrm != null)
			MainFrm.set_RefreshUI(true);
	}
	
	public LinkedList GetModifiedList()
	{
		if(MainFrm != null)
			return MainFrm.DOModifiedList;
		else
			return null;
	}
	
	public HashMap GetSchemaCache()
	{
		if(MainFrm != null)
			return MainFrm.SchemaCache;
		else
			return null;
	}
	
	/**
	 * Methods Declaration
	 */

	public IDConnection GetDBObj(boolean Open)
	{
		return super.GetDBObj(Open);
	}
	
	static private DOMDObj MDOCallbackHandler = null;
	
	/**
	 * Synchronized so that concurrent first calls still build a single shared metadata object;
	 * every later call returns the cached one.
	 */
	synchronized public static DOMDObj GetDOMD_CallbackHandler()
	{
		if (MDOCallbackHandler != null)
		{ return MDOCallbackHandler; }

		MDOCallbackHandler = new DOMDObj();

		MDOCallbackHandler.ObjTag = "CallbackHandler";
    MDOCallbackHandler.ObjGUID = "C5FDF3CE-3B8E-4608-8ADD-038A79FC39F6";
    MDOCallbackHandler.UIName = "Callback Handler";

		MDOCallbackHandler.Services = 0;
		MDOCallbackHandler.BaseProps = 0;
		MDOCallbackHandler.BaseColls = 0;
    // Zero properties and zero collections, matching BaseProps and BaseColls above.
    MDOCallbackHandler.SetNumProp(0);
    MDOCallbackHandler.SetNumColl(0);


		return MDOCallbackHandler;
	}

	public DOMDObj GetMD()
	{
		DOMDObj md = GetDOMD_CallbackHandler();
		// InitMetadata runs on every call against the shared cached metadata, using this
		// instance's main frame.
		IOTConnector.InitMetadata(GetMainFrm(), md);
		return md; 
	}

	public DOMDObj GetMD(String ClassName)
	{
		try
		{
			// Any lookup failure is printed to standard error and reported to the caller as null.
			return MyMDOInit.GetMetaData(ClassName);
		} catch(Exception e) 
		{
			System.err.println("[CallbackHandler.GetMD] Exception while computing MetaData: "+e);
			return null;
		}
	}
	
	public IDDocument CreateDocument(String ClassName)
	{
		
		try 
		{
			IDDocument d = MyMDOInit.CreateDocument(ClassName);
			// Falls back to the main frame's factory when MyMDOInit knows no such class. If d is
			// still null, the next line throws, and the catch returns null.
			if(d == null)
			{
				if(MainFrm != null)
					d = MainFrm.CreateDocument(ClassName);
			}
			d.SetMainFrm(MainFrm, IMDB);
			return d;
		} catch(Exception e)
		{
			System.err.println("[CallbackHandler.CreateDocument] Exception while creating document: "+e);
			return null;
		}
	}

	public void InitDefaults()
	{
		super.InitDefaults();
    }



	public void Init() throws Exception
	{
		// Defaults are set before MDOInit.Init runs on this document.
		InitDefaults();
		MDOInit.Init(this);
	}



	public void SetPropByIndex(int Idx, IDVariant NewValue)
	{
		super.SetPropByIndex(Idx, NewValue);
	}

	
	public IDCollection GetCollByIndex(int Idx)
	{
		return super.GetCollByIndex(Idx);
	}

	
		// Builds the master query used to load the collections; nothing to build here
	public void GetMasterQuery(String[] SqlText, IDVariant MasterTableAlias, LinkedList ColAssignment)
	{
	}
	
		// Builds the value source SQL; with no query text the base implementation is used
	public void GetValueSource(IDVariant SQLStmt, LinkedList ColAssignment, IDCollection Coll, IDDocument DummyDoc)
	{
		String [] SqlText = new String[6];
	
		if (SqlText[0] != null)
		{

			StringBuffer SQL = new StringBuffer();
			// The six query parts are appended in order. Right after part 2, OnSQLQuery on the
			// dummy document may return an extra condition, joined with " where " when part 2 is
			// empty and with " and " otherwise.
			for (int i=0; i<6; i++)
			{
				if (SqlText[i] != null)
				{						
					SQL.append(SqlText[i]);

					if(i==2)
					{
						IDVariant AddWC = new IDVariant();
						DummyDoc.OnSQLQuery(new IDVariant(SQL.toString()), new IDVariant(2L), AddWC);
						if(AddWC.stringValue().length()>0)
						{
							if(SqlText[i].length()==0)
								SQL.append(" where ");
							else
								SQL.append(" and ");
							SQL.append(AddWC);
						}
					}
				}
			}
			SQLStmt.set(new IDVariant(SQL.toString()));		
		}
		else
		{ super.GetValueSource(SQLStmt, ColAssignment, Coll, DummyDoc); }
	}

	

	/**
	 * InternalValidate()
	 * Controls for the validity of the current object content
	 * based on collection values and the RuleSet codes
	 */
	public void InternalValidate(int Reason, IDVariant bError)
	{
		MDOInit.InternalValidate(this, Reason, bError);

	}

	/**
	 * Returns an empty string for every property index.
	 */
	public String GetDBExpr(int PropIdx)
	{
		String strExp = "";
		return strExp;
	}
	
	
	/**
	 * 	Custom methods
	 */

	/**
	 * CreateCallbackHandler()
	 * Static Method for the Class Factory of "CallbackHandler"
	 */
	public static CallbackHandler CreateCallbackHandler()
	{
		return CreateCallbackHandler(null, null);
	}
	/**
	 * Both shorter overloads end up in the three-argument version with the missing arguments set
	 * to null.
	 */
	public static CallbackHandler CreateCallbackHandler(Object mainfrm, Object imdb)
	{
		return CreateCallbackHandler(mainfrm, imdb, null);
	}
	
	public static CallbackHandler CreateCallbackHandler(Object mainfrm, Object imdb, Object mainfrmCF)
	{
		CallbackHandler newobj = null;

		if (ClassName == null)
		{
			newobj = new CallbackHandler((MyWebEntryPoint)mainfrm, (IMDBObj) imdb);
		}
		else
		{
			// The fallback frame mainfrmCF is used only when no main frame was given.
			if (mainfrm==null) {mainfrm = mainfrmCF;}
			if (mainfrm != null)
			{
				IWebEntryPoint app = ((IWebEntryPoint) mainfrm).GetApplication();
				// With no dot, the application creates the document by its plain name; the result
				// is cast, so a document of another class throws ClassCastException.
				if (ClassName.lastIndexOf('.') == -1)
				{ newobj = (CallbackHandler) app.CreateDocument(ClassName); }
        else {
          // Example: "Comp.Doc" gives the namespace "Comp" and the document name "Doc".
          String CompNameSpace = ClassName.substring(0, ClassName.lastIndexOf('.'));
          com.progamma.is.WebEntryPoint cmp = app.GetCompFromNameSpace(CompNameSpace);
          // When no component matches the namespace, a message is logged on the application and
          // null is returned.
          if (cmp != null)
          { newobj = (CallbackHandler) cmp.CreateDocument(ClassName.substring(ClassName.lastIndexOf('.')+1)); }
          else
          { app.getDTTObj().AddMsg(1, "", 191, "CreateCallbackHandler", "Can't find component "+CompNameSpace+" while handling CallbackHandler class factory"); app.getDTTObj().AddParameter("", "", "ClassName", ClassName);}
        }
			}
		}

		// Null when a class name is set but neither frame argument was given.
		return newobj;
	}

	public synchronized static void SetClassName(String cn)
	{
		ClassName = cn;
	}

  /**
   * Locks the single property metadata object while writing its Concept. The shared metadata
   * declares no properties.
   */
  public static void SetPropertyConcept(IDVariant PropIdx, IDVariant Concept)
  {
    DOMDObj MD = GetDOMD_CallbackHandler();
    DOMDProp MPR = MD.GetProp(PropIdx.intValue());
    synchronized(MPR)
    { MPR.Concept = Concept.stringValue(); }
  }


  
  public WebForm Show(int OpenAs)
	{
		DOMDObj MD = GetMD();
		// OnShow may rewrite the form name; an empty name means no form is opened and null is
		// returned.
		IDVariant ClassName = new IDVariant(MD.FormName);
		OnShow(ClassName);
		if(ClassName.stringValue().length() > 0)
		{
			return WebForm.NewInstance((WebEntryPoint) GetMainFrm(), (IMDBObj) GetIMDB(), ClassName.stringValue(), OpenAs, this);
		}
		else
			return null;
	}


	/**
	 * IsMyInstance()
	 * Returns true if the object is an instance of "CallbackHandler"
	 */
	public static boolean IsMyInstance(Object obj)
	{
		return obj instanceof CallbackHandler;
	}
	
	/**
	 * GetClassName()
	 * Returns the name of "CallbackHandler" class
	 */
	public static String GetClassName(boolean FullName)
	{
		// The short name drops the package and its dot, e.g. "BravoTro.CallbackHandler"
		// gives "CallbackHandler".
		if(FullName)
			return CallbackHandler.class.getName();
		else
			if(Glb.ClassWithPackage(CallbackHandler.class))
				return CallbackHandler.class.getName().substring(CallbackHandler.class.getPackage().getName().length()+1);
			else
				return CallbackHandler.class.getName();
	}

	/**
	 * Adds the message "abstract Error" with code 999 and returns 0. An exception is reported
	 * through ErrObj and gives -1.
	 */
	public int storeEditedDocument(IDVariant key, IDVariant url) {
		int ReturnStatus = 0;

		try 
		{
			MainFrm.DTTObj.Add("abstract Error", 999, 1);
				return 0;
		} 
		catch (Exception Err) 
		{
			MainFrm.ErrObj.ProcError("CallbackHandler", "storeEditedDocument", Err);
			ReturnStatus = -1;
		}
		return ReturnStatus;
	}

}
