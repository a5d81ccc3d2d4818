package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for the database's thin JDBC driver: it takes the thin URLs
 * <code>jdbc:oracle:thin:user/password@//host:port/service</code> and
 * <code>jdbc:oracle:thin:user/password@host:port:sid</code> and hands them on to the H2 server at
 * <code>jdbc:h2:tcp://host:port/service</code> (or <code>/sid</code>), logging in with the user and
 * password of the properties.
 */
public class OracleDriver extends org.h2.Driver
{
    private static final String THIN_URL = "jdbc:oracle:thin:";

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(THIN_URL);
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        // Drops everything before the last '@', the URL's own user and password included.
        String address = url.substring(url.lastIndexOf('@') + 1);
        if (address.startsWith("//"))
            address = address.substring(2);
        else
        {
            int sid = address.lastIndexOf(':');
            address = address.substring(0, sid) + "/" + address.substring(sid + 1);
        }
        return super.connect("jdbc:h2:tcp://" + address, info);
    }
}
