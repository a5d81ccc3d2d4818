/*
 * Checks credentials by logging in: TRUE when DBConnect returns a non-null connection for
 * SchemaName, SchemaPassword and ConnectString, FALSE otherwise. No SQL is run and the connection
 * is closed at once; main tries one fixed login and prints the result.
 */
package oracle.ias.dbqueries;

import java.sql.Connection;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class ValidatePassword implements OiilQuery
{
	public Object performQuery(Vector input) throws OiilQueryException {
		input.elements();

		String user = (String)retItem(input, "SchemaName");
		String pwd = (String)retItem(input, "SchemaPassword");
		String connstring = (String)retItem(input, "ConnectString");

		Connection conn = null;

		boolean returnValue = false;
		DBConnect db = new DBConnect();

		try{
			conn = db.getConnection(user, pwd, connstring);
			if (conn != null)
				returnValue = true;
			// With a null connection this call throws NullPointerException, swallowed by the empty
			// catch, so FALSE stays; a failing close after a good login still leaves TRUE.
			conn.close();
		}catch(Exception e){}
		return (new Boolean(returnValue));
	}

	Object retItem(Vector v, String name) {
		OiilActionInputElement e;
		int i = OiixVectorOps.vectIndexOf(v, name);
		if (i == -1)
			return null;
		else {
			e = (OiilActionInputElement)
				v.elementAt(i);
			return e.getObject();
		}
	}
	public static void main (String args[])
	{
		Vector user_in = new Vector();
		DBConnect db = new DBConnect();
		boolean returnValue = false;
		try
		{
			Connection conn = db.getConnection("scott", "<password>", "dbhost2.example:1521/iasdb.dbhost2.example");
			if (conn != null)
				returnValue = true;
			System.out.println("return value: "+returnValue);
			conn.close();
		}catch(Exception e)
		{
			System.out.println(e);
		}
	}
}
