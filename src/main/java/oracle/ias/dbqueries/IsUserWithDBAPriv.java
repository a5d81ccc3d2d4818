/*
 * Answers an installer query with TRUE when DBA_ROLE_PRIVS shows role DBA granted to the user
 * named by User. The same User and Password both open the connection and name the grantee, so the
 * check is on the account that logs in. A null connection or any exception, such as an account
 * unable to read the view, gives FALSE; main prints the result for one fixed account.
 */
package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class IsUserWithDBAPriv implements OiilQuery
{
	public Object performQuery(Vector input) throws OiilQueryException {
		input.elements();

		String user = (String)retItem(input, "User");
		String pwd = (String)retItem(input, "Password");
		String connstring = (String)retItem(input, "ConnectString");

		Connection conn = null;
		String sqlQuery = null;
		ResultSet rs;
		boolean dbReturn=false;
		DBConnect db = new DBConnect();
		try{
			conn = db.getConnection(user, pwd, connstring);
			if (conn == null)
			{
				dbReturn = false;
				return (new Boolean(dbReturn));
			}
			// Unquoted names are stored upper case, so scott is looked up as 'SCOTT'; single
			// quotes are doubled to keep the literal intact.
			sqlQuery = "select GRANTEE from DBA_ROLE_PRIVS where GRANTED_ROLE='DBA'" +
				" and GRANTEE='" + (user.toUpperCase().replace("'", "''")) + "'";
			 rs = db.executeQuery(conn, sqlQuery);
			if(rs.next())
			{
				dbReturn = true;
			}
			else
			{
				dbReturn = false;
			}
			conn.close();
		}catch(Exception e){
			// dbReturn may already be true here if only conn.close() failed, so a found grant is
			// still reported.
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
			str = "select GRANTEE from DBA_ROLE_PRIVS where GRANTED_ROLE='DBA'" +
				" and GRANTEE='" + (user.toUpperCase()) + "'";

			System.out.println(str);
			ResultSet rs = db.executeQuery(conn, str);
			if(rs.next())
			{
				System.out.println(rs.getString(1));
				dbReturn = true;
			}
			else
			{
				dbReturn = false;
			}
			System.out.println("return value"+dbReturn);
			conn.close();
		}catch(Exception e)
		{
			System.out.println(e);
		}
	}
}
