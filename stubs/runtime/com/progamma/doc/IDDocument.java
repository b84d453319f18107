// Stand-in for the com.progamma runtime: only the members that BravoTro calls; the database,
// collection and form hooks are plain.
package com.progamma.doc;

import com.progamma.IDConnection;
import com.progamma.IDVariant;

import java.util.LinkedList;

public abstract class IDDocument
{
	/**
	 * The property values; property Idx (1-based) is aVars[Idx - 1].
	 */
	public IDVariant[] aVars;

	/**
	 * The class's metadata, read by the runtime.
	 */
	public abstract DOMDObj GetMD();

	public IDVariant GetPropDirect(int Idx)
	{
		return aVars[Idx - 1];
	}

	public void ChangePropDirect(int Idx, IDVariant NewValue, boolean Flag)
	{
		aVars[Idx - 1] = new IDVariant(NewValue);
	}

	public void SetMainFrm(Object mainfrm, Object imdb)
	{
	}

	public IDConnection GetDBObj(boolean Open)
	{
		return null;
	}

	public void InitDefaults()
	{
	}

	public void SetPropByIndex(int Idx, IDVariant NewValue)
	{
	}

	public IDCollection GetCollByIndex(int Idx)
	{
		return null;
	}

	public void GetValueSource(IDVariant SQLStmt, LinkedList ColAssignment, IDCollection Coll, IDDocument DummyDoc)
	{
	}

	public void OnSQLQuery(IDVariant SQL, IDVariant Type, IDVariant AddWhereClause)
	{
	}

	public void OnShow(IDVariant FormName)
	{
	}

	public void OnWebAPI(IDVariant Cancel)
	{
	}

	public void OnWebAPIResponse(IDVariant StatusCode, IDVariant Content, IDVariant ContentType)
	{
	}
}
