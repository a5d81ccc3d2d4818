/*
 * Answers an installer query with TRUE when the account named by User appears in DBA_USERS with
 * ACCOUNT_STATUS 'OPEN'. The login uses the separate DBAUserName and DBAPassword, so the account
 * being checked need not be the one that connects. A null connection or any exception gives FALSE;
 * main runs the same check for one fixed account and prints the status.
 */
package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class IsUserDBAcctOpen  implements OiilQuery
{
	public Object performQuery(Vector input) throws OiilQueryException {

		input.elements();

		String dba = (String)retItem(input, "DBAUserName");
		String pwd = (String)retItem(input, "DBAPassword");
		String connstring = (String)retItem(input, "ConnectString");
		// A missing User leaves null, and the toUpperCase call below then throws inside the try,
		// giving FALSE.
		String user = (String)retItem(input, "User");

		Connection conn = null;
		String sqlQuery = null;
		String retval = null;
		boolean dbReturn = false;
		DBConnect db = new DBConnect();
		try
		{
			conn = db.getConnection(dba, pwd, connstring);

			if (conn == null)
			{
				dbReturn = false;
				return (new Boolean(dbReturn));
			}

			// The name is upper-cased to match how DBA_USERS stores unquoted names, and single
			// quotes are doubled for the SQL literal: o'brien becomes 'O''BRIEN'.
			sqlQuery = "select ACCOUNT_STATUS from DBA_USERS where ACCOUNT_STATUS='OPEN'" +
				" and USERNAME='" + (user.toUpperCase().replace("'", "''")) + "'";

			ResultSet rs = db.executeQuery(conn, sqlQuery);
			// Only the presence of a row decides the result; the status read into retval is not
			// returned.
			if(rs.next())
			{
				dbReturn = true;
				if (rs != null)
					retval = rs.getString(1);
			}
			else
			{
				dbReturn = false;
			}
			conn.close();
		}catch(Exception e)
		{
			// Any failure, including a refused login, reports FALSE; the connection is closed.
			db.closeConnection(conn);
			return (new Boolean(dbReturn));
		}
		return (new Boolean(dbReturn));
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
		boolean dbReturn = false;
		String retval = null;
		try
		{
			String str = null;
			Connection conn = db.getConnection("system", "<password>", "dbhost2.example:1521/iasdb.dbhost2.example");
			String user = "system";
			if (conn == null)
			{
				dbReturn = false;
				System.out.println("dbReturn within if block"+dbReturn);
			}
			str = "select ACCOUNT_STATUS from DBA_USERS where ACCOUNT_STATUS='OPEN'" +
				" and USERNAME='" + (user.toUpperCase()) + "'";

			System.out.println(str);
			ResultSet rs = db.executeQuery(conn, str);
			if(rs.next())
			{
			    dbReturn = true;
				if (rs != null)
					retval = rs.getString(1);
			}
				else
			{
				dbReturn = false;
			}
			System.out.println("Query return value"+dbReturn);
			System.out.println("ACCOUNT_STATUS value: "+retval);
			conn.close();
		}catch(Exception e)
		{
			System.out.println(e);
		}
	}
}
