/*
 * Integer index constants for in-memory database tables and queries.
 */
package BravoTro;

public class IMDBDef1
{

	public static int TMP_RECORDSET = 0;

  public static int PQRY_MASTERQUERY = 1;
  
}
