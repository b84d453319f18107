// Stand-in for the com.progamma runtime: only the members that BravoTro calls.
package com.progamma.is;

import com.progamma.IDVariant;

import java.io.File;
import java.nio.file.Files;

public class Glb
{
	public static boolean ClassWithPackage(Class c)
	{
		return c.getPackage() != null && c.getPackage().getName().length() > 0;
	}

	/**
	 * Saves the blob to a temporary file and gives its path.
	 */
	public static IDVariant SaveBlob(WebEntryPoint MainFrm, IDVariant Blob) throws Exception
	{
		File f = File.createTempFile("blob", ".tmp");
		f.deleteOnExit();
		Files.write(f.toPath(), Blob.blobValue());
		return new IDVariant(f.getPath());
	}
}
