package BravoTro;

import com.progamma.IDVariant;

import java.io.Serializable;

/**
 * The OnlyOffice Document Server's address and the application's callback handler.
 */
public class OnlyOfficeHandler implements Serializable
{
	private MyWebEntryPoint MainFrm;

	public OnlyOfficeHandler(MyWebEntryPoint w)
	{
		MainFrm = w;
	}

	/**
	 * The setting OnlyOfficeServerUrl (a Java system property).
	 */
	public IDVariant getServerUrl()
	{
		return new IDVariant(System.getProperty("OnlyOfficeServerUrl", ""));
	}

	/**
	 * Goes through the class factory, so a class set with CallbackHandler.SetClassName is made.
	 */
	public CallbackHandler GetCallbackHandler()
	{
		return CallbackHandler.CreateCallbackHandler(MainFrm, null);
	}
}
