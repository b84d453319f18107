/*
 * Checks the component's document factories, how CallbackHandler's class is chosen, how the
 * component's command arrays merge into an owner's, and how form and command offsets shift and
 * come back with a serialized session. The tests change static fields of MyGlb, MyCmdHandler,
 * CmdHandler and CallbackHandler, and PutBackTheStatics writes fixed values back after each test,
 * so every test starts from the same numbers.
 */
package BravoTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.progamma.IDVariant;
import com.progamma.doc.IDDocument;
import com.progamma.is.ACommand;
import com.progamma.is.CmdHandler;
import com.progamma.is.WebEntryPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * The component's factories, command merge and form constants; the tests play the owning
 * application where one is needed.
 */
public class ComponentTest
{
	/**
	 * The other tests' expected numbers are worked from these values: for example, FRM_FILEEDITOR
	 * 1 shifted by 3 gives 4.
	 */
	@After
	public void PutBackTheStatics()
	{
		CallbackHandler.SetClassName(null);
		MyGlb.FRM_OFFSET = 0;
		MyGlb.FRM_FILEEDITOR = 1;
		MyGlb.MAX_COMMAND_SETS = MyGlb.MAX_COMMANDS = 0;
		MyCmdHandler.CMDS_OFFSET = MyCmdHandler.CMD_OFFSET = -1;
		// FilledTo is static on CmdHandler, so it is shared by every instance and is reset along
		// with the component's own fields.
		CmdHandler.FilledTo[0] = CmdHandler.FilledTo[1] = 0;
	}

	private static ACommand Command(int IdxForm)
	{
		ACommand c = new ACommand();
		c.IdxForm = IdxForm;
		return c;
	}

	@Test
	public void MainFrameCreatesItsDocumentsByName()
	{
		MyWebEntryPoint MainFrm = new MyWebEntryPoint();
		OnlyOffice Doc = (OnlyOffice)MainFrm.CreateDocument("OnlyOffice");
		assertSame(MainFrm, Doc.GetMainFrm());
		// A new document holds the empty value of each property's type, so status reads "0" and
		// key reads "".
		assertEquals("0", Doc.getstatus().stringValue());
		assertEquals("", Doc.getkey().stringValue());
		assertSame(OnlyOffice.GetDOMD_OnlyOffice(), Doc.GetMD("OnlyOffice"));
		assertTrue(MainFrm.CreateDocument("OOEditorController") instanceof OOEditorController);
		// An unknown class name gives null, not an exception.
		assertNull(Doc.CreateDocument("Nothing"));
		// With no class name set, the base name is given.
		assertEquals("CallbackHandler", CallbackHandler.GetClassName(false));
	}

	@Test
	public void CallbackHandlerIsMadeByTheClassNameSet()
	{
		CallbackHandler Made = new CallbackHandler();
		// This owner's factory can make only ItsHandler, which lets the test tell whether the
		// component asked its owner.
		WebEntryPoint Owner = new WebEntryPoint()
		{
			public IDDocument CreateDocument(String ClassName)
			{
				return ClassName.equals("ItsHandler") ? Made : null;
			}
		};
		MyWebEntryPoint Comp = new MyWebEntryPoint();
		Comp.CompOwner = Owner;
		// Before any SetClassName, the component makes its own CallbackHandler class.
		assertEquals(CallbackHandler.class, Comp.ONLYOFFIHAND.GetCallbackHandler().getClass());
		CallbackHandler.SetClassName("ItsHandler");
		assertSame(Made, Comp.ONLYOFFIHAND.GetCallbackHandler());
		// The owner cannot make this name, so the result is null and the message with code 191 is
		// expected on the owner's DTT.
		CallbackHandler.SetClassName("Missing.ItsHandler");
		assertNull(Comp.ONLYOFFIHAND.GetCallbackHandler());
		assertTrue(Owner.DTTObj.Messages.get(0).startsWith("191: CreateCallbackHandler: "));
	}

	@Test
	public void CommandsMergeIntoTheOwnersOnce()
	{
		WebEntryPoint Owner = new WebEntryPoint();
		Owner.iFrmOffs = new IDVariant(2L);
		CmdHandler Dst = new CmdHandler(Owner);
		Dst.CmdSets = new ACommand[5];
		Dst.CmdLin = new ACommand[3];
		MyWebEntryPoint Comp = new MyWebEntryPoint();
		Comp.CompOwner = Owner;
		assertEquals(1, Comp.MenuType);
		// Slot 0 is the unused first slot; set 1 opens form 1, and sets 2 and 3 open no form.
		ACommand[] Sets = {null, Command(1), Command(0), Command(0)};
		Comp.CmdObj.CmdSets = Sets.clone();
		Comp.CmdObj.CmdLin = new ACommand[] {null, Command(0)};
		// Dst has 5 slots (0 to 4), so the three sets go to slots 5 to 7 and the length becomes 8;
		// Sets[3] takes Index 7, form 1 becomes 3 through iFrmOffs 2, form 0 stays 0, and the
		// single command lands at CmdLin[3].
		Comp.CmdObj.AppendTo(Dst);
		assertEquals(8, Dst.CmdSets.length);
		assertSame(Sets[1], Dst.CmdSets[5]);
		assertSame(Sets[3], Dst.CmdSets[7]);
		assertEquals(7, Sets[3].Index);
		assertEquals(3, Sets[1].IdxForm);
		assertEquals(0, Sets[2].IdxForm);
		assertEquals(4, MyGlb.MAX_COMMAND_SETS);
		assertEquals(3, Dst.CmdLin[3].Index);
		assertEquals(2, MyGlb.MAX_COMMANDS);

		// a later session's component holds its command sets at the slots reserved the first time
		MyWebEntryPoint Later = new MyWebEntryPoint();
		Later.CompOwner = Owner;
		Later.CmdObj.CmdSets = new ACommand[8];
		Later.CmdObj.CmdSets[6] = Command(0);
		ACommand Kept = Dst.CmdSets[2] = Command(0);
		// Later's array already has 8 slots, so slots 5 to 7 are taken from it (slot 6 set, slot 5
		// null) and lower slots such as 2 keep the owner's entry.
		Later.CmdObj.AppendTo(Dst);
		assertSame(Later.CmdObj.CmdSets[6], Dst.CmdSets[6]);
		assertNull(Dst.CmdSets[5]);
		assertSame(Kept, Dst.CmdSets[2]);
		assertEquals(4, MyGlb.MAX_COMMAND_SETS);

		ACommand[] Before = Dst.CmdSets;
		// A component with no command sets leaves the owner's array object unchanged.
		new MyWebEntryPoint().CmdObj.AppendTo(Dst);
		assertSame(Before, Dst.CmdSets);
	}

	@Test
	public void FormConstantsShiftOnceAndComeBackWithTheSession() throws Exception
	{
		MyWebEntryPoint MainFrm = new MyWebEntryPoint();
		MyGlb.ShiftFrmConst(3, MainFrm);
		// The second shift has no effect: FRM_FILEEDITOR is 4 (1 + 3), not 7.
		MyGlb.ShiftFrmConst(3, MainFrm);
		assertEquals(4, MyGlb.FRM_FILEEDITOR);
		assertEquals(1, MyGlb.MAX_FORMS);
		// The value is set by hand so that 4 is written with the session.
		MyCmdHandler.CMDS_OFFSET = 4;
		MyCmdHandler.ShiftStaticConstCmdSet(MainFrm);

		ByteArrayOutputStream Saved = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(Saved))
		{
			out.writeObject(MainFrm);
		}
		// the offsets change before the session is read back; an offset of 1 is undone too
		MyGlb.FRM_OFFSET = 2;
		MyGlb.FRM_FILEEDITOR = 3;
		MyCmdHandler.CMDS_OFFSET = MyGlb.MAX_COMMAND_SETS = 1;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Saved.toByteArray())))
		{
			in.readObject();
		}
		// Reading the main frame back, through MyWebEntryPoint.readObject, restores the values
		// that were written over the changed ones.
		assertEquals(3, MyGlb.FRM_OFFSET);
		assertEquals(4, MyGlb.FRM_FILEEDITOR);
		assertEquals(4, MyCmdHandler.CMDS_OFFSET);
		assertEquals(4, MyGlb.MAX_COMMAND_SETS);
	}
}
