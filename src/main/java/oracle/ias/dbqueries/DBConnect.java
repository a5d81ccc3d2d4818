package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The class <code>DBConnect</code> logs the query classes in to the database and runs their SQL
 * statements, through the connection rules of <code>isUserWithRoles</code>; a refused login or a
 * failed statement gives null.
 */
public class DBConnect
{
    private isUserWithRoles jdbc = new isUserWithRoles();

    /**
     * @return the connection, or null when the login is refused.
     */
    public Connection getConnection(String user, String password, String connectString)
    {
        // Any SQLException, a refused login among them, becomes null, so callers must check the
        // connection before using it.
        try
        {
            return jdbc.getConnection(user, password, connectString);
        }
        catch(SQLException e)
        {
            return null;
        }
    }

    /**
     * @return the scrollable result set of the statement, or null when the statement fails.
     */
    public ResultSet executeQuery(Connection conn, String sqlQuery)
    {
        try
        {
            // Any SQLException is dropped and gives null; the caller learns nothing of why the
            // statement failed.
            return jdbc.executeQuery(conn, sqlQuery);
        }
        catch(SQLException e)
        {
            return null;
        }
    }

    /**
     * Closes the connection, if there is one; a failure to close it is ignored.
     */
    public void closeConnection(Connection conn)
    {
        jdbc.closeConnection(conn);
    }
}
