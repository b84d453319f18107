/*
 * Merges this handler's command sets and command lines into a destination CmdHandler, renumbering
 * them from the first free slot there. It then shifts the matching MyGlb constants by the same
 * offset through reflection. The offsets and the inherited FilledTo counters are static, so every
 * instance shares them. readObject undoes the current shift, reads the stored values and applies
 * them again; writeObject writes the same four values in the same order.
 */
package BravoTro;

import com.progamma.is.ACommand;
import com.progamma.is.CmdHandler;
import com.progamma.is.Glb;
import com.progamma.is.WebEntryPoint;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

public final class MyCmdHandler extends CmdHandler implements Serializable
{
	
	/**
	 * -1 means that kind of command has not been merged yet; otherwise the value is the shift
	 * already added to the MyGlb constants.
	 */
	static int CMDS_OFFSET = -1, CMD_OFFSET = -1;
	
	public MyCmdHandler(WebEntryPoint p)
	{
		super(p);
		p.MenuType = 1; //Default menu to open
		ResetRoles(p);
	}

	public void AppendTo(CmdHandler Dst)
	{
		if(CmdSets.length > 0)
		{
			if(CMDS_OFFSET == -1)
			{
				// Slot 0 is never used, so the first free slot is at least 1. Example: a
				// destination of length 4 with FilledTo[0] of 4 and a source of length 3 gives a
				// new array of 6, and source entries 1 and 2 land at 4 and 5.
				int idx = Math.max(Dst.CmdSets.length, FilledTo[0]);
				if(idx == 0) idx=1;
				ACommand[] oldCmdSets = Dst.CmdSets;
				Dst.CmdSets = new ACommand[idx + CmdSets.length - 1];
				System.arraycopy(oldCmdSets, 0, Dst.CmdSets, 0, oldCmdSets.length);
				for(int i=1; i < CmdSets.length; i++)
				{
					ACommand c = CmdSets[i];
					if(c != null)
					{
						// Form references are moved past the forms of the owning component.
						if(c.IdxForm > 0)
							c.IdxForm += MainFrm.CompOwner.iFrmOffs.intValue();
						c.Index = idx;
						Dst.CmdSets[idx++] = c;
					}
				}
			}
			else
			{
				// Once an offset exists, the entries after it are copied to the same positions
				// without renumbering.
				ACommand[] oldCmdSets = Dst.CmdSets;
				Dst.CmdSets = new ACommand[Math.max(CmdSets.length, oldCmdSets.length)];
				System.arraycopy(oldCmdSets, 0, Dst.CmdSets, 0, oldCmdSets.length);
				System.arraycopy(CmdSets, CMDS_OFFSET+1, Dst.CmdSets, CMDS_OFFSET+1, CmdSets.length-(CMDS_OFFSET+1));
			}
			FilledTo[0] = Math.max(Dst.CmdSets.length, FilledTo[0]);
			if(CMDS_OFFSET == -1)
			{
				// Example: a first set renumbered to 4 gives an offset of 3, so CMDS_ constants
				// move up by 3. This reads CmdSets[1], so that entry must not be null.
				CMDS_OFFSET = CmdSets[1].Index-1;
				ShiftStaticConstCmdSet(MainFrm);
			}
		}

		if(CmdLin.length > 0)
		{		
			if(CMD_OFFSET == -1)
			{
				int idx = Math.max(Dst.CmdLin.length, FilledTo[1]);
				if(idx == 0) idx=1;
				ACommand[] oldCmdLin = Dst.CmdLin;
				Dst.CmdLin = new ACommand[idx + CmdLin.length - 1];
				System.arraycopy(oldCmdLin, 0, Dst.CmdLin, 0, oldCmdLin.length);
				for(int i=1; i < CmdLin.length; i++)
				{
					ACommand c = CmdLin[i];
					if(c != null)
					{
						if(c.IdxForm > 0)
							c.IdxForm += MainFrm.CompOwner.iFrmOffs.intValue();
						c.Index = idx;
						Dst.CmdLin[idx++] = c;
					}
				}
			}
			else
			{
				ACommand[] oldCmdLin = Dst.CmdLin;
				Dst.CmdLin = new ACommand[Math.max(CmdLin.length, oldCmdLin.length)];
				System.arraycopy(oldCmdLin, 0, Dst.CmdLin, 0, oldCmdLin.length);
				System.arraycopy(CmdLin, CMD_OFFSET+1, Dst.CmdLin, CMD_OFFSET+1, CmdLin.length-(CMD_OFFSET+1));
			}
			FilledTo[1] = Math.max(Dst.CmdLin.length, FilledTo[1]);
			if(CMD_OFFSET == -1)
			{
				// Computed the same way as the command set offset and requires CmdLin[1] to be
				// non-null.
				CMD_OFFSET = CmdLin[1].Index-1;
				ShiftStaticConstCmdLin(MainFrm);
			}
		}
	}

	public static void ShiftStaticConstCmdSet(WebEntryPoint MainFrm)
	{
		// Adds the offset to every public MyGlb field starting with CMDS_ and to MAX_COMMAND_SETS.
		// Each call adds again, so it must run once per offset. Errors are only printed. Callers
		// skip it while the offset is -1 (not merged), since an undo may itself add -1.
		try
		{
            String tn = Glb.ClassWithPackage(MainFrm.getClass()) ? MainFrm.getClass().getPackage().getName()+"." : "";
			Field[] props = Class.forName(tn+"MyGlb").getFields();
			for(int j=0; j < props.length; j++)
			{
				Field p = props[j];
				if(p.getName().startsWith("CMDS_") || p.getName().equals("MAX_COMMAND_SETS"))
					p.setInt(null, p.getInt(null) + CMDS_OFFSET);
			}
		} catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	
	public static void ShiftStaticConstCmdLin(WebEntryPoint MainFrm)
	{
		// Like ShiftStaticConstCmdSet, callers skip it while the offset is -1.
		try
		{
            String tn = MainFrm.getClass().getPackage() != null ? MainFrm.getClass().getPackage().getName()+"." : "";
			Field[] props = Class.forName(tn+"MyGlb").getFields();
			for(int j=0; j < props.length; j++)
			{
				Field p = props[j];
				if(p.getName().startsWith("CMD_") || p.getName().equals("MAX_COMMANDS"))
					p.setInt(null, p.getInt(null) + CMD_OFFSET);
			}
		} catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
	}



	public static void readObject(WebEntryPoint MainFrm, ObjectInputStream in) throws Exception
	{		
		// Negating the offset and shifting again undoes the current shift before the stored values
		// are applied.
		if(CMDS_OFFSET != -1)
		{
			CMDS_OFFSET = -CMDS_OFFSET;
			ShiftStaticConstCmdSet(MainFrm);
		}
		if(CMD_OFFSET != -1)
		{
			CMD_OFFSET = -CMD_OFFSET;
			ShiftStaticConstCmdLin(MainFrm);
		}

		CMDS_OFFSET = in.readInt();
		CMD_OFFSET =  in.readInt();
		FilledTo[0] = in.readInt();
		FilledTo[1] = in.readInt();

		if(CMDS_OFFSET != -1) ShiftStaticConstCmdSet(MainFrm);
		if(CMD_OFFSET != -1) ShiftStaticConstCmdLin(MainFrm);
	}

	/**
	 * The write order must match the read order in readObject.
	 */
	public static void writeObject(WebEntryPoint MainFrm, ObjectOutputStream out) throws Exception
	{
		out.writeInt(CMDS_OFFSET);
		out.writeInt(CMD_OFFSET);
		out.writeInt(FilledTo[0]);
		out.writeInt(FilledTo[1]);
	}


}
