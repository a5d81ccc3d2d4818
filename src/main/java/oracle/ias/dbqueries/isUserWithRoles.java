/*
 * Answers TRUE only when the connecting user holds every role in the comma-separated role_list
 * input, as listed in user_role_privs. performQuery opens its own thin-JDBC connection with
 * getConnection, fetches the user's granted roles once through executeQuery into a scrollable
 * result set, then rewinds and scans that set for each listed role. Unlike the other query classes
 * here, SQL failures are rethrown as OiilQueryException rather than turned into FALSE, while a
 * missing role returns FALSE. Each return and rethrow after a connection exists first calls
 * closeConnection.
 */
package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.OracleDriver;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class isUserWithRoles implements OiilQuery
{
    /**
     * Always throws, so nothing after a call to it runs; the driver's message is carried under the
     * key InvalidInputException_name.
     */
    private void processSQLExceptionAndThrow(SQLException sqle) throws OiilQueryException
    {
        throw new OiilQueryException("InvalidInputException_name", sqle.getMessage());
    }

    public Object performQuery(Vector input) throws OiilQueryException
    {
        // These keys are lower case with an underscore, unlike the other query classes.
        String user = (String)retItem(input, "username");
        String pwd = (String)retItem(input, "password");
        String connstring = (String)retItem(input, "connect_string");
        Connection con = null;
        try
        {
            con = getConnection(user, pwd, connstring);
        }
        catch(SQLException e)
        {
            processSQLExceptionAndThrow(e);
        }

        String query = new StringBuffer("select GRANTED_ROLE from user_role_privs where USERNAME='").append(user.toUpperCase().replace("'", "''")).append("'").toString();
        ResultSet res = null;
        try
        {
            res = executeQuery(con, query);
        }
        catch(SQLException e)
        {
            closeConnection(con);
            processSQLExceptionAndThrow(e);
        }
        String roleList = (String)retItem(input, "role_list");
        // A null role_list closes the connection and throws NullPointerException here, outside any
        // catch; an empty list makes the loop end at once and returns TRUE.
        if(roleList == null)
            closeConnection(con);
        // Tokens keep surrounding spaces and are trimmed only when compared, so "DBA, CONNECT"
        // checks DBA and CONNECT; empty entries such as ",," are skipped. The comparison is
        // case-sensitive.
        StringTokenizer roles = new StringTokenizer(roleList, ",");
        try
        {
            String role = null;
            // nextToken() throws NoSuchElementException once every role has been checked
            while((role = roles.nextToken()) != null)
            {
                boolean roleFound = false;
                try
                {
                    // Rewinds so every role is searched from the first row; without it the second
                    // role would see an exhausted set.
                    res.beforeFirst();
                    while(res.next())
                        if(res.getString(1).equals(role.trim()))
                        {
                            roleFound = true;
                            break;
                        }
                }
                catch(SQLException e)
                {
                    closeConnection(con);
                    processSQLExceptionAndThrow(e);
                }
                // The first role not found ends the check.
                if(!roleFound)
                {
                    closeConnection(con);
                    return new Boolean(false);
                }
            }
        }
        catch(NoSuchElementException e) { }
        closeConnection(con);
        return new Boolean(true);
    }

    /**
     * Accepts null and ignores close failures, so it can be called on any exit path.
     */
    public void closeConnection(Connection con)
    {
        try
        {
            if(con != null)
                con.close();
        }
        catch(SQLException sqle) { }
    }

    public ResultSet executeQuery(Connection conn, String sqlQuery) throws SQLException
    {
        // Scrolling is needed for the rewind in performQuery.
        Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        return stmt.executeQuery(sqlQuery);
    }

    public Connection getConnection(String username, String password, String connstring) throws SQLException
    {
        // A null username or password makes Properties.put throw NullPointerException, which
        // performQuery does not catch.
        Properties info = new Properties();
        info.put("user", username);
        info.put("password", password);
        // A sys login, in any letter case, adds internal_logon=sysdba to the properties.
        if(username.equalsIgnoreCase("sys"))
            info.put("internal_logon", "sysdba");
        StringTokenizer token = new StringTokenizer(connstring, ":");
        String url = null;
        // Exactly three colon-separated parts, as in h:1521:S, are appended after @; anything
        // else, such as h:1521/svc, gets @// in front for the host:port/service form.
        if(token.countTokens() == 3)
            url = new StringBuffer("jdbc:oracle:thin:")
                .append(username)
                .append("/").append(password).append("@").append(connstring).toString();
        else
            url = new StringBuffer("jdbc:oracle:thin:").append(username).append("/").append(password).append("@//").append(connstring).toString();
        DriverManager.registerDriver(new OracleDriver());
        return DriverManager.getConnection(url, info);
    }

    private Object retItem(Vector v, String name)
    {
        OiilActionInputElement e;
        int i = OiixVectorOps.vectIndexOf(v, name);
        if(i == -1)
            return null;
        else
        {
            e = (OiilActionInputElement)v.elementAt(i);
            return e.getObject();
        }
    }

    public static void main(String args[])
        throws Exception
    {
        isUserWithRoles ir = new isUserWithRoles();
        try
        {
            // An empty Vector leaves every input null, so the NullPointerException from
            // getConnection is printed instead of a result.
            Boolean result = (Boolean)ir.performQuery(new Vector());
            System.out.println(new StringBuffer("The user has roles ? ").append(result).toString());
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
    }


}
