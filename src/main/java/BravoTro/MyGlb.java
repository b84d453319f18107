/*
 * Holds global integer constants for forms, command and indicator limits, and visual attribute
 * sets. Public fields whose names start with FRM_ can be shifted by a form offset through
 * reflection. FRM_OFFSET records the shift already applied. readObject and writeObject persist it
 * so the shift can be undone and applied again after deserialization.
 */
package BravoTro;

import com.progamma.is.Glb;
import com.progamma.is.WebEntryPoint;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

public class MyGlb extends Glb
{
	/**
	 * Zero means no shift has been applied. The field is not public, so getFields never returns it
	 * and it is never shifted itself.
	 */
	static int FRM_OFFSET = 0;

	public static int FRM_FILEEDITOR = 1;  // WebForm named 'fileeditor'

	/**
	 * Does not start with FRM_, so it keeps its value when the form constants are shifted.
	 */
	public static int MAX_FORMS = 1;

	public static int MAX_COMMAND_SETS = 0;
	public static int MAX_COMMANDS = 0;
	public static int MAX_INDICATORS = 0;
	public static int MAX_TIMERS = 0;

    //VisualAttributeSets(General)
    public static int VIS_DEFAPANESTYL    = 1;
    public static int VIS_PRIMAKEYFIEL    = 2;
    public static int VIS_FOREIKEYFIEL    = 3;
    public static int VIS_BLOCKEFIELDS    = 4;
    public static int VIS_LOOKUPFIELDS    = 5;
    public static int VIS_NONNULLAFIEL    = 6;
    public static int VIS_LABELFIELD      = 7;
    public static int VIS_HYPERLIFIELD    = 8;
    public static int VIS_IMAGEFIELD      = 9;
    public static int VIS_COMMANBUTTO1    = 10;
    public static int VIS_CHECKSTYLE      = 11;
    public static int VIS_PASSWORSTYLE    = 12;
    public static int VIS_RADIOSTYLE      = 13;
    public static int VIS_NORMALFIELDS    = 14;
    public static int VIS_HTMLEDITSTYL    = 15;
    //VisualAttributesSets(Report)
    public static int VIS_DEFAREPOSTYL    = 16;
    public static int VIS_COMMANBUTTON    = 17;
    public static int VIS_HYPERLINK       = 18;
    //VisualAttributesSets(Mobile)
    public static int VIS_DEFAMOBISTYL    = 19;
    public static int VIS_PRIKEYFIEMOB    = 20;
    public static int VIS_FORKEYFIEMOB    = 21;
    public static int VIS_BLOCKFIELMOB    = 22;
    public static int VIS_LOOKUFIELMOB    = 23;
    public static int VIS_NONNULFIEMOB    = 24;
    public static int VIS_LABELFIELMOB    = 25;
    public static int VIS_HYPERFIELMOB    = 26;
    public static int VIS_IMAGEFIELMOB    = 27;
    public static int VIS_COMMABUTTMOB    = 28;
    public static int VIS_CHECKSTYLMOB    = 29;
    public static int VIS_PASSWSTYLMOB    = 30;
    public static int VIS_RADIOSTYLMOB    = 31;
    public static int VIS_NORMAFIELMOB    = 32;
    public static int VIS_HTMEDISTYMOB    = 33;
    //VisualAttributesSets(Templates)
    public static int VIS_SIMPLICITY      = 34;
    public static int VIS_CASUAL          = 35;
    public static int VIS_SEATTLE         = 36;
    public static int VIS_ZEN             = 37;
    public static int VIS_BOOTSTRAP       = 38;
    public static int VIS_IONIC           = 39;
    public static int VIS_BOOTSTRAPZEN    = 40;
	/**
	 * Equals the highest VIS_ value.
	 */
	public static int MAX_VISATTR         = 40;


	public static void ShiftFrmConst(int frmOfs, WebEntryPoint w)
	{
		// Only the first offset is applied. Example: an offset of 5 turns FRM_FILEEDITOR from 1
		// into 6, and later calls are ignored while FRM_OFFSET is nonzero.
		if(FRM_OFFSET == 0)
		{
			FRM_OFFSET += frmOfs;
			ShiftStaticConst(w);
		}
	}

	public static void ShiftStaticConst(WebEntryPoint MainFrm)
	{
		if(FRM_OFFSET != 0)
		{
			try
			{
                // MyGlb is looked up in the package of the main frame's class, or by its bare name
                // when that class has no package.
                String tn = Glb.ClassWithPackage(MainFrm.getClass()) ? MainFrm.getClass().getPackage().getName()+"." : "";
				Field[] props = Class.forName(tn+"MyGlb").getFields();
				for(int j=0; j < props.length; j++)
				{
					Field p = props[j];
					if(p.getName().startsWith("FRM_"))
						p.setInt(null, p.getInt(null) + FRM_OFFSET);
				}
			} catch(Exception e)
			{
				e.printStackTrace(System.err);
			}
		}
	}
	
	public static void readObject(WebEntryPoint MainFrm, ObjectInputStream in) throws Exception
	{
		if(FRM_OFFSET != 0)
		{
			// Shifting by the negated offset restores the unshifted values before the stored
			// offset is read.
			FRM_OFFSET = -FRM_OFFSET;
			ShiftStaticConst(MainFrm);
		}
		FRM_OFFSET = in.readInt();
		// Nothing is shifted when the stored offset is zero.
		ShiftStaticConst(MainFrm);
 	}
	
	public static void writeObject(WebEntryPoint MainFrm, ObjectOutputStream out) throws Exception
	{
		out.writeInt(FRM_OFFSET);
	}
	
	
}
