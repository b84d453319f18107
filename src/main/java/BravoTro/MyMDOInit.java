/*
 * Maps a class name to the metadata or a new instance of one of three document classes
 * (OnlyOffice, OOEditorController and CallbackHandler), and fills a new document's property values
 * with the empty value of each property's data type.
 */
package BravoTro;

import com.progamma.IDVariant;
import com.progamma.doc.DOMDObj;
import com.progamma.doc.IDDocument;

/**
 * Metadata and class factories of the component's documents, by class name.
 */
public class MyMDOInit
{
	/**
	 * Gives every property the empty value of its data type.
	 */
	public static void Initialize(IDDocument doc)
	{
		DOMDObj MD = doc.GetMD();
		// Metadata properties run from 1 while aVars runs from 0, hence i - 1; with the IDVariant
		// (0, DataType) constructor, data type 1 gives 0L and any other type gives "".
		for (int i = 1; i <= MD.GetNumProp(); i++)
			doc.aVars[i - 1] = new IDVariant(0, MD.GetProp(i).DataType);
	}

	/**
	 * A name that matches none of the three, including one that differs only in case, gives null;
	 * a null name throws NullPointerException from equals.
	 */
	public static DOMDObj GetMetaData(String ClassName)
	{
		if (ClassName.equals("OnlyOffice"))
			return OnlyOffice.GetDOMD_OnlyOffice();
		if (ClassName.equals("OOEditorController"))
			return OOEditorController.GetDOMD_OOEditorController();
		if (ClassName.equals("CallbackHandler"))
			return CallbackHandler.GetDOMD_CallbackHandler();
		return null;
	}

	/**
	 * These are the no-argument factories, so no main frame is set here;
	 * MyWebEntryPoint.CreateDocument sets it after this returns.
	 */
	public static IDDocument CreateDocument(String ClassName)
	{
		if (ClassName.equals("OnlyOffice"))
			return OnlyOffice.CreateOnlyOffice();
		if (ClassName.equals("OOEditorController"))
			return OOEditorController.CreateOOEditorController();
		if (ClassName.equals("CallbackHandler"))
			return CallbackHandler.CreateCallbackHandler();
		return null;
	}
}
