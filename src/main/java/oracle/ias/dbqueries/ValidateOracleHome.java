/*
 * Answers TRUE when the component_version recorded for component 'mrc' in
 * internet_appserver_registry.components is equal to or later than the Version input. performQuery
 * logs in with SchemaName, SchemaPassword and ConnectString, reads the first matching row, and
 * compares the two strings as OiiiVersion objects. A null connection, no row, or an exception
 * before the comparison gives FALSE. main prints the query and the first version found.
 */
package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class ValidateOracleHome implements OiilQuery
{
	public Object performQuery(Vector input) throws OiilQueryException {

		input.elements();

		String user = (String)retItem(input, "SchemaName");
		String pwd = (String)retItem(input, "SchemaPassword");
		String connstring = (String)retItem(input, "ConnectString");
		String version = (String)retItem(input, "Version");

		Connection conn = null;
		String sqlQuery = null;
		ResultSet rs;
	  	OiiiVersion vOraInst = null;
		OiiiVersion vOraHome = null;
		boolean dbReturn=false;
		DBConnect db = new DBConnect();

		try{
			conn = db.getConnection(user, pwd, connstring);
			if (conn == null)
			{
				dbReturn = false;
				return (new Boolean(dbReturn));
			}
			sqlQuery = "select component_version from internet_appserver_registry.components " +
				  "where component_name = 'mrc'";
			 rs = db.executeQuery(conn, sqlQuery);
			// Further rows, if any, are ignored.
			if(rs != null && rs.next())
			{
				vOraInst = new OiiiVersion(rs.getString(1));
				vOraHome = new OiiiVersion(version);
				// The registered version must not be older than the given one; an equal version
				// passes.
				if(vOraInst.equals(vOraHome) || vOraInst.laterThan(vOraHome))
					dbReturn = true;
			}
			else
			{
				dbReturn = false;
			}
			conn.close();

		}catch(Exception e)
		{
			// The catch does not return, so control falls through with dbReturn as it was: TRUE if
			// only conn.close() failed.
			db.closeConnection(conn);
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
			ResultSet rs=null;

			if (conn == null)
			{
				dbReturn = false;
				System.out.println("dbReturn within if block"+dbReturn);
			}

			str = "select component_version from internet_appserver_registry.components " +
				  "where component_name = 'mrc'";

			System.out.println(str);
			rs = db.executeQuery(conn, str);
			if(rs != null && rs.next())
			{
			    System.out.println(rs.getString(1));
                dbReturn = true;
			}

			System.out.println("return value"+dbReturn);
			conn.close();
		}catch(Exception e)
		{
			System.out.println(e);
		}
	}
}
