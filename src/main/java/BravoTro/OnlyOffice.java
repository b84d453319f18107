/*
 * Defines a document object with three properties (status, key and url) that is bound to a web
 * entry point and an in-memory database. The web API handler logs the posted values, answers with
 * a JSON error code of zero, and then hands the key and url to the entry point's callback handler
 * for storage. That hand-off happens only when the url starts with the configured server address
 * and the status is 2 or 6. Property metadata is built once into a static object shared by every
 * instance, and a static factory can swap in a replacement class chosen by name.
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

public class OnlyOffice extends IDDocument
{
    /**
     * Set once, on the first binding; later SetMainFrm calls can replace IMDB but keep this entry
     * point.
     */
    private MyWebEntryPoint MainFrm;
    private IMDBObj IMDB;
    /**
     * Class name for the factory, shared by every caller; when null, CreateOnlyOffice builds this
     * class directly.
     */
    private static String ClassName = null;

// Variable list
    public static int ONLYOFFICE_status = 1;
    /**
     * Property indices start at 1; SetPropByIndex and the metadata slots use these same numbers.
     */
    public static int ONLYOFFICE_key = 2;
    public static int ONLYOFFICE_url = 3;
    public static int MAX_VARS = 3;
    public static int BASE_VARS = 0;
    public static int BASE_COLLS = 0;
// Variable accessors
    public IDVariant getstatus() { return GetPropDirect(ONLYOFFICE_status); }
    public void setstatus(IDVariant NewValue) { ChangePropDirect(ONLYOFFICE_status, NewValue, false); }
    public IDVariant getkey() { return GetPropDirect(ONLYOFFICE_key); }
    public void setkey(IDVariant NewValue) { ChangePropDirect(ONLYOFFICE_key, NewValue, false); }
    public IDVariant geturl() { return GetPropDirect(ONLYOFFICE_url); }
    public void seturl(IDVariant NewValue) { ChangePropDirect(ONLYOFFICE_url, NewValue, false); }
// Imdb methods
    public static void ImdbInit(IMDBObj IMDB)
    {
    }

    public OnlyOffice()
    {
    }

    /**
     * With a null entry point the object stays unbound, and aVars is not allocated until
     * SetMainFrm is called.
     */
    public OnlyOffice(MyWebEntryPoint w, IMDBObj imdb)
    {
        if(w != null)
            SetMainFrm(w, imdb);
    }

    public void SetMainFrm(Object mainfrm, Object imdb)
    {
        // Rebinding happens when a database is supplied and either none is held yet or the new one
        // reports a larger DBSize; for example, a held size of 10 and a new size of 12 rebind,
        // while a new size of 10 leaves everything unchanged.
        boolean IMDBChanged = (imdb != null) && ((IMDB == null) || (((IMDBObj)imdb).DBSize() > IMDB.DBSize()));
        if((MainFrm == null) || IMDBChanged)
        {
            if(MainFrm == null)
                MainFrm = (MyWebEntryPoint)mainfrm;
            IMDB = (IMDBObj)imdb;

            // The value array is allocated and initialized only on the first binding, so later
            // rebinds keep the property values already set.
            if(aVars == null)
            {
                aVars = new IDVariant[MAX_VARS+ BASE_VARS];
                MyMDOInit.Initialize(this);
            }
            DOMDObj MD = GetMD();
            // All collections must set MainFrm
            for(int i = 1; i <= MD.GetNumColl() ; i++)
            {
                IDCollection c = GetCollByIndex(i);
                c.set_MainFrm(MainFrm);
                c.set_imdb(imdb);
            }
            // The base class is told about the binding last, after the collections already point
            // at the new entry point and database.
            super.SetMainFrm(mainfrm, imdb);
        }
    }

    public Object GetMainFrm()
    {
        return MainFrm;
    }

    public IDDocHelper GetDocHelper()
    {
        if (MainFrm != null)
            return MainFrm.DocHelper;
        else
            return null;
    }

    public Object GetIMDB()
    {
        return IMDB;
    }

    // Call this method to signal that an external modification to a Docobj took place
    // This allows displaying components to "refresh" each time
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

    public IDConnection GetDBObj( boolean Open )
    {
        return super.GetDBObj(Open);
    }

    private static DOMDObj MDOOnlyOffice;
    /**
     * Builds the metadata lazily and caches it in a static field; the synchronized modifier stops
     * two threads from building it at the same time.
     */
    public static synchronized DOMDObj GetDOMD_OnlyOffice()
    {
        if(MDOOnlyOffice != null)
            return MDOOnlyOffice;
        MDOOnlyOffice = new DOMDObj();
        MDOOnlyOffice.ObjTag = "OnlyOffice";
        MDOOnlyOffice.ObjGUID = "2A016B6E-88F8-4C04-A600-6039F10D0095";
        MDOOnlyOffice.UIName = "OnlyOffice";
        MDOOnlyOffice.Services = 1024;
        MDOOnlyOffice.BaseProps = 0;
        MDOOnlyOffice.BaseColls = 0;
        MDOOnlyOffice.WebApiMethods = "";

        // Each property object is registered under its index before its fields are filled in.
        MDOOnlyOffice.SetNumProp(3);
        DOMDProp MDP;
        MDP = new DOMDProp();
        MDOOnlyOffice.SetProp(ONLYOFFICE_status, MDP);
        MDP.Index = ONLYOFFICE_status;
        MDP.ObjTag = "status";
        MDP.Name = "Status";
        MDP.UIName = "status";
        MDP.GUID = "E0745310-5CCF-4846-B27C-5E16E3960493";
        MDP.DataType = 1;
        MDP.MaxLength = 250;
        MDP.vScale = 0;
        MDP = new DOMDProp();
        MDOOnlyOffice.SetProp(ONLYOFFICE_key, MDP);
        MDP.Index = ONLYOFFICE_key;
        MDP.ObjTag = "key";
        MDP.Name = "Key";
        MDP.UIName = "key";
        MDP.GUID = "D04C1AAF-DC0E-4CE0-B2B8-580D40949078";
        MDP.DataType = 5;
        MDP.MaxLength = 250;
        MDP.vScale = 0;
        MDP = new DOMDProp();
        MDOOnlyOffice.SetProp(ONLYOFFICE_url, MDP);
        MDP.Index = ONLYOFFICE_url;
        MDP.ObjTag = "url";
        MDP.Name = "Url";
        MDP.UIName = "url";
        MDP.GUID = "A6634805-E3CB-4277-A32F-F5700B198025";
        MDP.DataType = 5;
        MDP.MaxLength = 250;
        MDP.vScale = 0;

        MDOOnlyOffice.SetNumColl(0);

        return MDOOnlyOffice;
    }

    public DOMDObj GetMD()
    {
        DOMDObj md = GetDOMD_OnlyOffice();
        // Passes the shared cached metadata object to IOTConnector.InitMetadata together with the
        // current entry point on every call.
        IOTConnector.InitMetadata(GetMainFrm(), md);
        return md;
    }

    public DOMDObj GetMD(String ClassName)
    {
        try {
            // Any exception from the lookup is printed to standard error and turned into a null
            // result.
            return MyMDOInit.GetMetaData(ClassName);
        } catch (Exception e) {
            System.err.println("[OnlyOffice.GetMD] Exception while computing MetaData: "+e);
            return null;
        }
    }

    public IDDocument CreateDocument(String ClassName)
    {
        try {
            IDDocument d = MyMDOInit.CreateDocument(ClassName);
            // The local factory is tried first and the entry point second; if both give null, the
            // SetMainFrm call throws, the catch prints the error and null is returned.
            if(d == null && MainFrm != null)
                d = MainFrm.CreateDocument(ClassName);
            // The new document shares this object's entry point and database.
            d.SetMainFrm( MainFrm, IMDB );
            return d;
        } catch (Exception e) {
            System.err.println("[OnlyOffice.CreateDocument] Exception while creating document: "+e);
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
        // Defaults are applied before the framework initialization runs.
        MDOInit.Init(this);
    }

    public void SetPropByIndex(int Idx, IDVariant NewValue)
    {
        // Indices this class does not define are passed to the base class.
        if(Idx == ONLYOFFICE_status) { setstatus(NewValue); }
        else if(Idx == ONLYOFFICE_key) { setkey(NewValue); }
        else if(Idx == ONLYOFFICE_url) { seturl(NewValue); }
        else { super.SetPropByIndex(Idx, NewValue);}
    }

    public IDCollection GetCollByIndex(int Idx)
    {
        return super.GetCollByIndex(Idx);
    }

    public void GetMasterQuery(String[] SqlText, IDVariant MasterTableAlias, LinkedList ColAssignment)
    { }

    public void GetValueSource(IDVariant SQLStmt, LinkedList ColAssignment, IDCollection Coll, IDDocument DummyDoc)
    {
        String[] SqlText = new String[6];

        if( SqlText[0] == null )
        {
            // Call base method
            super.GetValueSource(SQLStmt, ColAssignment, Coll, DummyDoc);
        }
        else
        {
            StringBuffer SQL = new StringBuffer();

            for( int i = 0; i < 6; i++)
            {
                if( SqlText[i] != null)
                {
                    SQL.append( SqlText[i] );
                    if( i==2 )
                    {
                        IDVariant AddWC = new IDVariant();
                        DummyDoc.OnSQLQuery(new IDVariant(SQL.toString()), new IDVariant(2L),AddWC);
                        if( AddWC.stringValue().length() > 0 )
                        {
                            if( SqlText[i].length()==0 )
                                SQL.append(" where ");
                            else
                                SQL.append(" and ");
                            SQL.append( AddWC );
                        }
                    }
                }
            }
            SQLStmt.set(new IDVariant(SQL.toString()));
        }
    }

    public void InternalValidate(int Reason, IDVariant bError)
    {
        MDOInit.InternalValidate(this, Reason, bError);
    }

    public String GetDBExpr(int PropIdx)
    {
        return "";
    }

    public static OnlyOffice CreateOnlyOffice()
    {
        return CreateOnlyOffice(null, null);
    }

    public static OnlyOffice CreateOnlyOffice(Object mainfrm, Object imdb)
    {
        return CreateOnlyOffice(mainfrm, imdb, null);
    }

    public static OnlyOffice CreateOnlyOffice(Object mainfrm, Object imdb, Object mainfrmCF)
    {
        OnlyOffice newobj = null;
        // Without a registered class name, the new object is built directly and bound to the
        // arguments it was given.
        if (ClassName == null)
            newobj = new OnlyOffice((MyWebEntryPoint)mainfrm, (IMDBObj)imdb);
        else
        {
            // When mainfrm is null, the class-factory entry point is used instead; if both are
            // null, the method returns null.
            if(mainfrm == null) mainfrm = mainfrmCF;
            if(mainfrm!=null)
            {
                IWebEntryPoint app = ((IWebEntryPoint)mainfrm).GetApplication();
                if(ClassName.lastIndexOf('.') == -1)
                    newobj = (OnlyOffice) app.CreateDocument(ClassName);
                else
                {
                    // A dotted name is split at its last dot, so "Comp.Doc" looks up the component
                    // "Comp" and asks it to create "Doc".
                    String CompNameSpace = ClassName.substring(0, ClassName.lastIndexOf('.'));
                    WebEntryPoint cmp = app.GetCompFromNameSpace(CompNameSpace);
                    if(cmp != null)
                        newobj = (OnlyOffice) cmp.CreateDocument(ClassName.substring(ClassName.lastIndexOf('.')+1));
                    else
                    {
                        // When the component is missing, a message and the class name are logged
                        // and null is returned.
                        app.getDTTObj().AddMsg(1, "", 191, "CreateOnlyOffice", "Can't find component " + CompNameSpace + " while handling OnlyOffice class factory");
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
        DOMDObj MD = GetDOMD_OnlyOffice();
        DOMDProp MPR = MD.GetProp(PropIdx.intValue());
        // The property metadata is static and shared by every instance, so the write is done under
        // a lock on that property object.
        synchronized(MPR)
        {
            MPR.Concept = Concept.stringValue();
        }
    }

    public WebForm Show(int OpenAs)
    {
        DOMDObj MD = GetMD();
        IDVariant ClassName = new IDVariant(MD.FormName);
        // OnShow can change or clear the form name; an empty name means no form is opened and null
        // is returned.
        OnShow(ClassName);
        if(ClassName.stringValue().length() > 0)
            return WebForm.NewInstance((WebEntryPoint)GetMainFrm(), (IMDBObj)GetIMDB(), ClassName.stringValue(), OpenAs, this);

        return null;
    }

    public static boolean IsMyInstance(Object obj)
    {
        return obj instanceof OnlyOffice;
    }

    public static String GetClassName(boolean FullName)
    {
        // With FullName set, the result includes the package, as in "BravoTro.OnlyOffice";
        // otherwise, when Glb.ClassWithPackage is true, the package name and its dot are removed,
        // leaving "OnlyOffice".
        return FullName ? OnlyOffice.class.getName() : Glb.ClassWithPackage(OnlyOffice.class) ? OnlyOffice.class.getName().substring(OnlyOffice.class.getPackage().getName().length()+1) : OnlyOffice.class.getName();
    }

    public void OnWebAPI(IDVariant Cancel)
    {
        try
        {
            // Logs the url, key and status with code 999 before any checks are made.
            MainFrm.DTTObj.Add(geturl().stringValue(), 999, 2 );
            MainFrm.DTTObj.Add(getkey().stringValue(), 999, 2 );
            MainFrm.DTTObj.Add(getstatus().stringValue(), 999, 2 );
            // Sets Cancel to -1 and writes the JSON body here, so the caller receives its response
            // before the download step runs.
            Cancel.set(new IDVariant( -1L ));
            MainFrm.WebApiObject.WriteResponse("{\"error\":\"0\"}");
            // The edited document is taken only from the Document Server named by the setting; the
            // trailing slash keeps "http://ds" from matching "http://ds.other/".
            IDVariant v_SERVERURL = MainFrm.ONLYOFFIHAND.getServerUrl();
            if (!IDL.Right(v_SERVERURL, new IDVariant(1L)).equals(new IDVariant("/"), true))
                v_SERVERURL = IDL.Add(v_SERVERURL, new IDVariant("/"));
            if (IDL.Left(geturl(), new IDVariant(4L)).equals(new IDVariant("http"), true) && IDL.Left(geturl(), IDL.Length(v_SERVERURL)).equals(v_SERVERURL, true) && (getstatus().equals(new IDVariant( 2L ), true) || getstatus().equals(new IDVariant( 6L ), true)))
            {
                CallbackHandler v_CH = null;
                v_CH = MainFrm.ONLYOFFIHAND.GetCallbackHandler();
                //download the edited document from the URL and put it in storage
                v_CH.storeEditedDocument(getkey(), geturl());
            }
        }catch(Exception _e)
        {
            // Any failure, including one in the storage call, is passed to the error object under
            // this method's name.
            MainFrm.ErrObj.ProcError( "OnlyOffice", "OnWebAPI", _e);
        }}

    public void OnWebAPIResponse(IDVariant StatusCode, IDVariant Content, IDVariant ContentType)
    {
        try
        {
            // The values are the same on every call: status 200, a JSON body with an error code of
            // zero, and the JSON content type.
            StatusCode.set(new IDVariant( 200L ));
            Content.set(new IDVariant("{\"error\":\"0\"}"));
            ContentType.set(new IDVariant("application/json"));
            // The |1, |2 and |3 placeholders are replaced by the status code, content and content
            // type, in that order.
            MainFrm.DTTObj.Add(/*SYSTEM MESSAGE TEXT*/
             ( /*STRING FORMATTING*/
                 IDL.FormatMessage(new IDVariant("status Code: |1, content: |2, contentType: |3"), StatusCode, Content, ContentType)).stringValue()

                    , 999, 2 );
        }catch(Exception _e)
        {
            MainFrm.ErrObj.ProcError( "OnlyOffice", "OnWebAPIResponse", _e);
        }}


}
