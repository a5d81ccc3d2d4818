/*
 * Answers an installer query with Boolean TRUE when the ods tables hold an instance entry whose
 * SSL-enable attribute is '1' and whose config-set number is '0', and FALSE otherwise.
 * performQuery reads User, Password and ConnectString from the input Vector through retItem,
 * connects through the shared DBConnect, runs one fixed query and closes the connection. A null
 * connection or any exception inside the try gives FALSE. main runs the same SQL without going
 * through performQuery and prints every value returned.
 */
package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class IsOIDConfiguredInSSLOnly implements OiilQuery
{

	/**
	 * One DBConnect per instance, shared by every performQuery call; it opens the connection and,
	 * on failure, closes it.
	 */
	DBConnect db = new DBConnect();

	public Object performQuery(Vector input) throws OiilQueryException {

		input.elements();

		// A missing key yields null; the casts sit before the try, so a non-String value throws
		// ClassCastException to the caller instead of giving FALSE.
		String user = (String)retItem(input, "User");
		String pwd = (String)retItem(input, "Password");
		String connstring = (String)retItem(input, "ConnectString");

		Connection conn = null;
		String sqlQuery = null;
		ResultSet rs;

		boolean retval=false;
		try{
			conn = db.getConnection(user, pwd, connstring);
			if (conn == null)
				return (new Boolean(retval));

// ds1, ds2 and ds3 are chained by entryid to one ct_dn entry, so the port returned belongs to an
// entry that also has SSL enable '1' and config set '0'. No column ties the serverid/state filter
// to that entry, so it only requires some matching process row; with none, no row comes back.
sqlQuery = "select distinct ds1.attrval " +
"from ods.ods_process, ods.ds_attrstore ds1, ods.ds_attrstore ds2, ods.ds_attrstore ds3, ods.ct_dn " +
"where serverid = (select serverid from ods.ods_servers where servername = 'OIDLDAPD') and state = 2 " +

"and ds1.entryid = ds2.entryid " +
"and ds2.entryid = ds3.entryid " +
"and ds3.entryid = ods.ct_dn.entryid " +

"and lower(rdn) like 'cn=instance%' " +
"and lower(parentdn) like 'cn=subregistrysubentry,cn=osdldapd%' " +

"and lower(ds1.attrname) = 'orclsslport' " +
"and lower(ds2.attrname) = 'orclsslenable' and ds2.attrval='1' " +
"and lower(ds3.attrname) = 'orclconfigsetnumber' and ds3.attrval='0'";

			rs = db.executeQuery(conn, sqlQuery);
			// Only whether a first row exists decides the answer; the port value itself is never
			// read.
			if(rs != null && rs.next()){
				retval = true;
			}else{
				retval = false;
			}
			// Reached only on success; when an exception is thrown the catch closes the connection.
			conn.close();

		}catch(Exception e){
			// retval keeps the value it had when the exception came: if conn.close() throws after
			// a row was found, TRUE is still returned.
			db.closeConnection(conn);

			return (new Boolean(retval));
		}
		return (new Boolean(retval));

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

		boolean retval = false;
		IsOIDConfiguredInSSLOnly obj = new IsOIDConfiguredInSSLOnly();
		try
		{
			String str = null;
			Connection conn = db.getConnection("sys", "<password>", "dbhost1.example:1521/db1.example");

			if (conn == null)
			{
				retval = false;
				System.out.println("dbReturn within if block"+retval);
			}
	str = "select distinct ds1.attrval " +
"from ods.ods_process, ods.ds_attrstore ds1, ods.ds_attrstore ds2, ods.ds_attrstore ds3, ods.ct_dn " +
"where serverid = (select serverid from ods.ods_servers where servername = 'OIDLDAPD') and state = 2 " +

"and ds1.entryid = ds2.entryid " +
"and ds2.entryid = ds3.entryid " +
"and ds3.entryid = ods.ct_dn.entryid " +

"and lower(rdn) like 'cn=instance%' " +
"and lower(parentdn) like 'cn=subregistrysubentry,cn=osdldapd%' " +

"and lower(ds1.attrname) = 'orclsslport' " +
"and lower(ds2.attrname) = 'orclsslenable' and ds2.attrval='1' " +
"and lower(ds3.attrname) = 'orclconfigsetnumber' and ds3.attrval='0'";

			System.out.println(str);
			ResultSet rs = db.executeQuery(conn, str);
			if(rs != null)
			{
				while(rs.next())
				{
					System.out.println(rs.getString(1));
				    retval = true;
				}
			}
			System.out.println("return value: "+retval);
		}catch(Exception e)
		{
			System.out.println(e);
		}
	}

}
