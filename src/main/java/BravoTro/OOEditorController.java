/*
 * Embeds a browser document editor in a web form. initialize stores the handler and turns its
 * server URL into the address of the editor's API script. getHTMLCaption builds an HTML page that
 * loads that script into a full-size "placeholder" div. prepareEditor downloads the same script,
 * runs it on the client, then builds a JSON configuration and creates the editor in that div.
 * initialize must run first, because the script address is only set there. The remaining members
 * wire the document into the framework: metadata, the main frame and a class factory.
 */
package BravoTro;

import com.progamma.IDConnection;
import com.progamma.IDL;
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

public class OOEditorController extends IDDocument
{
   /**
    * Assigned only while it is still null, so later SetMainFrm calls can replace IMDB but never
    * the main frame.
    */
   private MyWebEntryPoint MainFrm;
   private IMDBObj IMDB;
   /**
    * Set through SetClassName; while it is null, the factory constructs this class directly
    * instead of asking the application.
    */
   private static String ClassName = null;
   public static int MAX_VARS = 0;
   public static int BASE_VARS = 0;
   public static int BASE_COLLS = 0;
   private OnlyOfficeHandler ONLYOFFIHAND = null;
   /**
    * Holds the script URL built by initialize; getHTMLCaption and prepareEditor read it through
    * getApiEditorUrl.
    */
   private IDVariant APIEDITORURL = new IDVariant(0, 5);

   public static void ImdbInit(IMDBObj IMDB)
   {
      //no imdb specifc constants
   }

   public OOEditorController()
   {
   }

   public OOEditorController(MyWebEntryPoint w, IMDBObj imdb)
   {
      if (w != null) SetMainFrm(w, imdb);
   }

   public void SetMainFrm(Object mainfrm, Object imdb)
   {
      // A new database object counts as a change only when it is non-null and either none is
      // stored yet or it reports a larger DBSize. For example, with a stored size of 10, a new
      // object of size 12 triggers a refresh, while one of size 8 is ignored.
      boolean IMDBChanged = imdb != null && (IMDB == null || ((IMDBObj)imdb).DBSize() > IMDB.DBSize());
      if (MainFrm == null || IMDBChanged)
      {
         if (MainFrm == null) { MainFrm = (MyWebEntryPoint)mainfrm; }
         IMDB = (IMDBObj)imdb;
         // The variable array is sized from MAX_VARS + BASE_VARS and allocated once, so
         // MyMDOInit.Initialize runs only on the first setup.
         if (aVars == null)
         {
            aVars = new IDVariant[MAX_VARS + BASE_VARS];
            MyMDOInit.Initialize(this);
         }
         //refresh MainFrm for collections
         DOMDObj MD = GetMD();
         // Collection indices are 1-based up to GetNumColl, and each collection receives the
         // current frame and database object.
         for (int i = 1; i <= MD.GetNumColl(); i++)
         {
            IDCollection c = GetCollByIndex(i);
            c.set_MainFrm(MainFrm);
            c.set_imdb(imdb);
         }
         super.SetMainFrm(mainfrm, imdb);
      }
   }

   public Object GetMainFrm() { return MainFrm; }

   public IDDocHelper GetDocHelper()
   {
      if (MainFrm != null) return MainFrm.DocHelper;
      return null;
   }

   public Object GetIMDB() { return IMDB; }

   public void RefreshUI()
   {
      if (MainFrm != null) MainFrm.set_RefreshUI(true);
   }

   public LinkedList GetModifiedList()
   {
      if (MainFrm != null) { return MainFrm.DOModifiedList; }
      return null;
   }

   public HashMap GetSchemaCache()
   {
      if (MainFrm != null) { return MainFrm.SchemaCache; }
      return null;
   }

   public IDConnection GetDBObj(boolean Open)
   {
      return super.GetDBObj(Open);
   }

   private static DOMDObj MDOOOEditorController = null;

   /**
    * Builds the shared metadata once, with no properties or collections. The method is
    * synchronized so that concurrent first callers all get the same object.
    */
   public static synchronized DOMDObj GetDOMD_OOEditorController()
   {
      if (MDOOOEditorController != null) { return MDOOOEditorController; }
      MDOOOEditorController = new DOMDObj();
      MDOOOEditorController.ObjTag = "OOEditorController";
      MDOOOEditorController.ObjGUID = "0544CFB9-4CEC-447F-938B-E73D89238ADA";
      MDOOOEditorController.UIName = "OO Editor Controller";
      MDOOOEditorController.Services = 0;
      MDOOOEditorController.BaseProps = 0;
      MDOOOEditorController.BaseColls = 0;
      MDOOOEditorController.SetNumProp(0);
      MDOOOEditorController.SetNumColl(0);
      return MDOOOEditorController;
   }

   public DOMDObj GetMD()
   {
      DOMDObj md = GetDOMD_OOEditorController();
      // Every call runs InitMetadata against the shared singleton for the current main frame.
      IOTConnector.InitMetadata(GetMainFrm(), md);
      return md;
   }

   public DOMDObj GetMD(String ClassName)
   {
      try
      {
         return MyMDOInit.GetMetaData(ClassName);
      }
      catch(Exception e)
      {
         System.err.println("[OOEditorController.GetMD] Exception while computing MetaData: " + e);
         return null;
      }
   }

   public IDDocument CreateDocument(String ClassName)
   {
      try
      {
         IDDocument d = MyMDOInit.CreateDocument(ClassName);
         // Falls back to the main frame's factory when MyMDOInit produces no document for the
         // name.
         if (d == null && MainFrm != null) d = MainFrm.CreateDocument(ClassName);
         d.SetMainFrm(MainFrm, IMDB);
         return d;
      }
      catch(Exception e)
      {
         System.err.println("[OOEditorController.CreateDocument] Exception while creating document: " + e);
         return null;
      }
   }

   public void InitDefaults()
   {
      super.InitDefaults();
   }

   public void Init() throws Exception
   {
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

   public void GetMasterQuery(String[] SqlText, IDVariant MasterTableAlias, LinkedList ColAssignment)
   {
   }

   public void GetValueSource(IDVariant SQLStmt, LinkedList ColAssignment, IDCollection Coll, IDDocument DummyDoc)
   {
      // Up to six SQL fragments are joined in order. Right after fragment 2, OnSQLQuery may supply
      // an extra filter, which is attached to the text built so far.
      String[] SqlText = new String[6];
      //suggested code to handle txt-files-based SQL-query definitions
      //if first one is NULL, the base implementation handles the SQL
      if (SqlText[0] == null)
      {
         super.GetValueSource(SQLStmt, ColAssignment, Coll, DummyDoc);
         return;
      }
      //compute SQL
      StringBuffer SQL = new StringBuffer();
      for (int i = 0; i < 6; i++)
      {
         if (SqlText[i] != null)
         {
            SQL.append(SqlText[i]);
            //if continue query from file with where clause do additional SQL handling
            if (i == 2)
            {
               IDVariant AddWC = new IDVariant();
               DummyDoc.OnSQLQuery(new IDVariant(SQL.toString()), new IDVariant(2L), AddWC);
               if (AddWC.stringValue().length() > 0)
               {
                  // An empty fragment 2 gets " where " before the filter, otherwise " and ". For
                  // example, filter "x=1" gives " where x=1" or " and x=1".
                  if (SqlText[i].length() == 0)
                  {
                     SQL.append(" where ");
                  }
                  else SQL.append(" and ");
                  SQL.append(AddWC);
               }
            }
         }
      }
      SQLStmt.set(new IDVariant(SQL.toString()));
   }

   public void InternalValidate(int Reason, IDVariant bError)
   {
      MDOInit.InternalValidate(this, Reason, bError);
   }

   public String GetDBExpr(int PropIdx)
   {
      return "";
   }

   public static OOEditorController CreateOOEditorController()
   {
      return CreateOOEditorController(null, null);
   }

   public static OOEditorController CreateOOEditorController(Object mainfrm, Object imdb)
   {
      return CreateOOEditorController(mainfrm, imdb, null);
   }

   /**
    * Uses mainfrmCF when mainfrm is null, and returns null when neither is given. A dotted name
    * such as "ns.Cls" is split at the last dot. The component "ns" then creates "Cls", and if that
    * component is missing, a message is logged and null is returned.
    */
   public static OOEditorController CreateOOEditorController(Object mainfrm, Object imdb, Object mainfrmCF)
   {
      OOEditorController newobj = null;
      if (ClassName == null)
      {
         newobj = new OOEditorController((MyWebEntryPoint)mainfrm, (IMDBObj)imdb);
      }
      else
      {
         if (mainfrm == null) { mainfrm = mainfrmCF; }
         if (mainfrm != null)
         {
            IWebEntryPoint app = ((IWebEntryPoint)mainfrm).GetApplication();
            if (ClassName.lastIndexOf('.') == -1)
            {
               newobj = (OOEditorController)(app.CreateDocument(ClassName));
            }
            else
            {
               String CompNameSpace = ClassName.substring(0, ClassName.lastIndexOf('.'));
               WebEntryPoint cmp = app.GetCompFromNameSpace(CompNameSpace);
               if (cmp != null)
               {
                  newobj = (OOEditorController)(cmp.CreateDocument(ClassName.substring(ClassName.lastIndexOf('.') + 1)));
               }
               else
               {
                  app.getDTTObj().AddMsg(1, "", 191, "CreateOOEditorController", "Can't find component " + CompNameSpace + " while handling OOEditorController class factory");
                  app.getDTTObj().AddParameter("", "", "ClassName", ClassName);
               }
            }
         }
      }
      return newobj;
   }

   public static synchronized void SetClassName(String cn)
   {
      ClassName = cn;
   }

   public static void SetPropertyConcept(IDVariant PropIdx, IDVariant Concept)
   {
      DOMDObj MD = GetDOMD_OOEditorController();
      DOMDProp MPR = MD.GetProp(PropIdx.intValue());
      // Locks the property metadata because it belongs to the static singleton shared by every
      // instance.
      synchronized(MPR)
      {
         MPR.Concept = Concept.stringValue();
      }
   }

/**
 * OnShow may change the form name. An empty name means no form is opened and null is returned.
 */
public WebForm Show(int OpenAs)
{
   DOMDObj MD = GetMD();
   IDVariant ClassName = new IDVariant(MD.FormName);
   OnShow(ClassName);
   if (ClassName.stringValue().length() > 0)
   {
      return WebForm.NewInstance((WebEntryPoint)GetMainFrm(), (IMDBObj)GetIMDB(), ClassName.stringValue(), OpenAs, this);
   }
   return null;
}

   public static boolean IsMyInstance(Object obj)
   {
      return obj instanceof OOEditorController;
   }

   public static String GetClassName(boolean FullName)
   {
      // The short name drops the package and its dot only when the class has a package, so
      // "BravoTro.OOEditorController" becomes "OOEditorController".
      return FullName ? OOEditorController.class.getName() : Glb.ClassWithPackage(OOEditorController.class) ? OOEditorController.class.getName().substring(OOEditorController.class.getPackage().getName().length() + 1) : OOEditorController.class.getName();
   }

  public int initialize(OnlyOfficeHandler handler)
  {
  int ReturnStatus=0;
  try {
  ONLYOFFIHAND = handler;
  IDVariant v_SERVERURL = null;
   v_SERVERURL=  ONLYOFFIHAND.getServerUrl();
  if (IDL.Right (v_SERVERURL, new IDVariant(1L)).equals(new IDVariant("/"), true))
   {
  v_SERVERURL=
  IDL.Left (v_SERVERURL, IDL.Sub (IDL.Length (v_SERVERURL), new IDVariant(1L)));
  }
  APIEDITORURL=  IDL.Add (
  v_SERVERURL, new
        IDVariant("/web-apps/apps/api/documents/api.js"));
  }
  catch (Exception _e) {
  // Errors are passed to ErrObj and reported as -1; success leaves ReturnStatus at 0.
  MainFrm.ErrObj.ProcError("OOEditorController", "initialize", _e);
  return -1;
  }

  return ReturnStatus;
  }


  public IDVariant getHTMLCaption()
  {
  try {
  IDVariant v_OOJSADDRESS = null;
   v_OOJSADDRESS=  new IDVariant(   APIEDITORURL);
  IDVariant v_HTML = null;
   // FormatMessage puts the script address in place of |1 inside the script tag's src attribute.
   v_HTML=  IDL.FormatMessage (new
        IDVariant("<!DOCTYPE html>\n<html style=\"height: 100%;\">\n<head>\n    <title>ONLYOFFICE Api Documentation</title>\n</head>\n<body style=\"height: 100%; margin: 0;\">\n    <div id=\"placeholder\" style=\"height: 100%; width: 100%\"></div>\n    <script type=\"text/javascript\" src=\"|1\"></script>\n</body>\n</html>"), v_OOJSADDRESS);
  return v_HTML;
  }
  catch (Exception _e) {
  MainFrm.ErrObj.ProcError("OOEditorController", "getHTMLCaption", _e);
  return new IDVariant();
  }

  }


  public IDVariant getApiEditorUrl()
  {
  try {
  return   APIEDITORURL;
  }
  catch (Exception _e) {
  MainFrm.ErrObj.ProcError("OOEditorController", "getApiEditorUrl", _e);
  return new IDVariant();
  }

  }


  public int prepareEditor(IDVariant extension, IDVariant readOnly, IDVariant key, IDVariant title, IDVariant url)
  {
  int ReturnStatus=0;
  try {
  IDVariant v_OOJSADDRESS = null;
   v_OOJSADDRESS=  getApiEditorUrl();
  IDVariant v_APIBLOB = null;
   // Fetches the script on the server side from the same address the HTML page references.
   v_APIBLOB=  IDL.HttpRequest (MainFrm, v_OOJSADDRESS);
  // the downloaded script is saved to a temporary file and read back line by line
  IDVariant v_APIBLOBFILE = null;
   v_APIBLOBFILE=  Glb.SaveBlob (MainFrm, v_APIBLOB);
  IDVariant S = null;
   S=  MainFrm.VBFile.FreeFile();
  IDVariant v_APIJS = new IDVariant(0, 5);
  IDVariant C = new IDVariant(0, 5);
  MainFrm.VBFile.OpenForInput(v_APIBLOBFILE, S);
  try {
     // Each line is prefixed with "\n", so the result starts with a newline. The finally block
     // closes the file even if a read fails.
     while(!MainFrm.VBFile.EOF(S)){
   C=  MainFrm.VBFile.ReadLine(S);
   v_APIJS=  IDL.Add (
  IDL.Add (
  v_APIJS, new
        IDVariant("\n")), C);
  }
  }
  finally {
  MainFrm.VBFile.Close(S);
  }
  // Runs the script on the client before the editor is constructed below, so DocsAPI already
  // exists when the constructor line executes.
  MainFrm.ExecuteOnClient(v_APIJS.stringValue());
  IDVariant v_DOCUMENTTYPE = new IDVariant(0, 5);
  // Maps the extension to the editor's document type by exact string match.
  if (extension.equals(new IDVariant("ppt")) || extension.equals(new IDVariant("odp")) || extension.equals(new IDVariant("pptx"))){
   v_DOCUMENTTYPE=  new IDVariant("presentation");
  }
  else{
  if (extension.equals(new IDVariant("xls")) || extension.equals(new IDVariant("ods")) || extension.equals(new IDVariant("csv")) || extension.equals(new IDVariant("xlsx"))){
   v_DOCUMENTTYPE=  new IDVariant("spreadsheet");
  }
  else{
  if (extension.equals(new IDVariant("txt")) || extension.equals(new IDVariant("rtf")) || extension.equals(new IDVariant("doc")) || extension.equals(new IDVariant("docx")) || extension.equals(new IDVariant("odt"))){
   v_DOCUMENTTYPE=  new IDVariant("text");
  }
  else{
  // For an unsupported extension, a message is added and the document type stays empty, but the
  // editor is still built.
  MainFrm.DTTObj.Add( IDL.Add (new IDVariant("unsupported file extension: "), extension).stringValue(),  999, 1);
  }
  }
  }
  IDVariant v_CALLBACKURL = null;
   v_CALLBACKURL=  new IDVariant(MainFrm.GetAppUrl(false, false));
  v_CALLBACKURL=
  IDL.Replace (v_CALLBACKURL, new
        IDVariant("http://"), new
        IDVariant("https://"));
  v_CALLBACKURL=  IDL.Replace(v_CALLBACKURL, new IDVariant(":80/"), new IDVariant("/"));
  IDVariant v_CALLBACK = null;
   v_CALLBACK=  IDL.FormatMessage (new
        IDVariant("\"callbackUrl\": \"|1BravoTro/OnlyOffice\""), v_CALLBACKURL);
  IDVariant v_EDITORCONFIG = null;
         // In read-only mode only "mode": "view" is sent, with no callback; otherwise only the
         // callback is sent, leaving the mode to the editor.
         if (readOnly.booleanValue()){
  v_EDITORCONFIG=  new
        IDVariant("\"mode\": \"view\"");
  }
  else{ v_EDITORCONFIG= v_CALLBACK;}
  IDVariant v_DOCUMENTJSON = null;
   // Every caller-supplied value passes through jsString, so quotes or markup in a title or URL
   // cannot end the JSON string or the script.
   v_DOCUMENTJSON=
  IDL.FormatMessage (new
        IDVariant("\"document\": { \"fileType\": \"|1\", \"key\": \"|2\", \"title\": \"|3\", \"url\": \"|4\"  }"), jsString(extension), jsString(key), jsString(title), jsString(url));
  IDVariant v_EDITORJSON = null;
   v_EDITORJSON=
  IDL.FormatMessage (new
        IDVariant("\"documentType\": \"|1\",\"editorConfig\": {|2,}"), v_DOCUMENTTYPE, v_EDITORCONFIG);
  MainFrm.ExecuteOnClient( IDL.FormatMessage (new
        IDVariant("window.docEditor = new DocsAPI.DocEditor(\"placeholder\", { |1 , |2});"), v_DOCUMENTJSON, v_EDITORJSON).stringValue());
  }
  catch (Exception _e) {
  MainFrm.ErrObj.ProcError("OOEditorController", "prepareEditor", _e);
  return -1;
  }

  return ReturnStatus;
  }


  private static IDVariant jsString(IDVariant v)
  {
     if (v == null) return v;
     String s = v.stringValue();
     if (s == null) return v;
     StringBuilder sb = new StringBuilder(s.length() + 16);
     for (int i = 0; i < s.length(); i++)
     {
        char c = s.charAt(i);
        switch (c)
        {
           case '"': sb.append("\\\""); break;
           case '\\': sb.append("\\\\"); break;
           case '\n': sb.append("\\n"); break;
           case '\r': sb.append("\\r"); break;
           case '\t': sb.append("\\t"); break;
           case '<': case '>': case '&': case '\'': case '\u2028': case '\u2029':
              sb.append(String.format("\\u%04X", (int)c)); break;
           default:
              if (c < 0x20) sb.append(String.format("\\u%04X", (int)c));
              else sb.append(c);
        }
     }
     return new IDVariant(sb.toString());
  }

}
