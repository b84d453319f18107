package BravoTro;

import com.progamma.doc.IDDocument;
import com.progamma.is.WebEntryPoint;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The component's main frame.
 */
public class MyWebEntryPoint extends WebEntryPoint
{
	public OnlyOfficeHandler ONLYOFFIHAND = new OnlyOfficeHandler(this);
	/**
	 * Its commands; the owning application merges them with AppendTo.
	 */
	public MyCmdHandler CmdObj = new MyCmdHandler(this);

	/**
	 * A document of this component with this main frame set, or null for an unknown class.
	 */
	public IDDocument CreateDocument(String ClassName)
	{
		IDDocument d = MyMDOInit.CreateDocument(ClassName);
		if (d != null)
			d.SetMainFrm(this, null);
		return d;
	}

	/**
	 * The form and command offsets travel with a serialized session, in the same order both ways.
	 */
	private void writeObject(ObjectOutputStream out) throws Exception
	{
		out.defaultWriteObject();
		MyGlb.writeObject(this, out);
		MyCmdHandler.writeObject(this, out);
	}

	private void readObject(ObjectInputStream in) throws Exception
	{
		in.defaultReadObject();
		MyGlb.readObject(this, in);
		MyCmdHandler.readObject(this, in);
	}
}
