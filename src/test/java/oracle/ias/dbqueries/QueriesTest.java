/*
 * Runs each query class through performQuery with named inputs, the way the installer calls it,
 * and checks its answer against a database built from stubs/iasdb.sql. One H2 TCP server serves
 * the whole class, and every test gets its own new database on it, so a test that changes rows
 * with execute cannot affect any other test. The connect string is written as host:port/name,
 * which the query classes pass on to the thin driver in stubs. asSystem logs in as system/manager,
 * the account that created the database.
 */
package oracle.ias.dbqueries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the query classes as the installer does, each test against a fresh stand-in database
 * created from stubs/iasdb.sql on an H2 TCP server of this class.
 */
class QueriesTest
{
    /**
     * Static because startServer runs before any instance exists and needs it; JUnit makes one
     * directory for the whole class.
     */
    @TempDir
    static Path baseDir;
    private static Server server;
    /**
     * Static, since JUnit builds a new instance for each test but the count must keep rising
     * across all of them.
     */
    private static int databases;
    private String connectString;

    @BeforeAll
    static void startServer() throws SQLException
    {
        // Every getConnection registers one more driver, and DriverManager tries each on a refused
        // login: H2's growing delay for a wrong password would make that take minutes.
        System.setProperty("h2.delayWrongPasswordMin", "0");
        // Port 0 lets the system pick a free port, which createDatabase reads back with getPort;
        // baseDir makes the server resolve a bare database name such as iasdb1 inside the
        // directory where createDatabase created the file.
        server = Server.createTcpServer("-tcpPort", "0", "-baseDir", baseDir.toString()).start();
    }

    @AfterAll
    static void stopServer()
    {
        server.stop();
    }

    @BeforeEach
    void createDatabase() throws SQLException
    {
        // Gives each test a new name, so the first test runs on iasdb1, the next on iasdb2, and so
        // on.
        String name = "iasdb" + (++databases);
        // Opens the file directly rather than over TCP, which creates the database with
        // system/manager as its owner; with the last argument false, the first failing script
        // statement throws and fails the test.
        RunScript.execute("jdbc:h2:" + baseDir.resolve(name), "system", "manager", "stubs/iasdb.sql", StandardCharsets.UTF_8, false);
        connectString = "localhost:" + server.getPort() + "/" + name;
    }

    /**
     * Takes the arguments in pairs, name then value, so ("User", "scott") gives one element; an
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Vector inputs(String... namesAndValues)
    {
        Vector inputs = new Vector();
        for (int i = 0; i < namesAndValues.length; i += 2)
            inputs.addElement(new OiilActionInputElement(namesAndValues[i], namesAndValues[i + 1]));
        return inputs;
    }

    private Object query(OiilQuery query, String... namesAndValues) throws OiilQueryException
    {
        return query.performQuery(inputs(namesAndValues));
    }

    /**
     * userInput and passwordInput are the input names that this query class reads its login from,
     * such as DBAUserName or SchemaName, and each gets the system account's value; more inputs are
     * appended after ConnectString.
     */
    private Object asSystem(OiilQuery query, String userInput, String passwordInput, String... more) throws OiilQueryException
    {
        Vector inputs = inputs(userInput, "system", passwordInput, "manager", "ConnectString", connectString);
        inputs.addAll(inputs(more));
        return query.performQuery(inputs);
    }

    private void execute(String sql) throws SQLException
    {
        // Connects with H2's own TCP URL, not through the thin driver, so a test can change the
        // data before it runs a query; closing the connection also releases the statement.
        try (Connection conn = DriverManager.getConnection("jdbc:h2:tcp://" + connectString, "system", "manager"))
        {
            conn.createStatement().execute(sql);
        }
    }

    @Test
    void doesDBUserExist() throws Exception
    {
        assertEquals(true, asSystem(new DoesDBUserExist(), "DBAUserName", "DBAPassword", "User", "scott"));
        assertEquals(false, asSystem(new DoesDBUserExist(), "DBAUserName", "DBAPassword", "User", "nobody"));
    }

    @Test
    void getDBDataFileDir() throws Exception
    {
        assertEquals("/u01/oradata/iasdb", asSystem(new GetDBDataFileDir(), "SchemaName", "SchemaPassword"));
    }

    @Test
    void getDBDataFileDirOnWindows() throws Exception
    {
        // Both rows are changed so that the query sees a Windows server and a Windows file path,
        // and it is expected to answer the directory without the file name.
        execute("UPDATE PRODUCT_COMPONENT_VERSION SET PRODUCT = 'TNS for 32-bit Windows: ' WHERE PRODUCT LIKE 'TNS%'");
        execute("UPDATE DBA_DATA_FILES SET FILE_NAME = 'C:\\oradata\\iasdb\\SYSTEM01.DBF' WHERE FILE_NAME LIKE '/u01%'");
        assertEquals("C:\\oradata\\iasdb", asSystem(new GetDBDataFileDir(), "SchemaName", "SchemaPassword"));
    }

    @Test
    void getGlobalName() throws Exception
    {
        assertEquals("IASDB.EXAMPLE", query(new GetGlobalName(), "SchemaName", "scott", "SchemaPassword", "tiger", "ConnectString", connectString));
    }

    @Test
    void getRepositoryVer() throws Exception
    {
        assertEquals("10.1.2.0.2", asSystem(new GetRepositoryVer(), "User", "Password"));
    }

    @Test
    void getRepositoryVerFallsBackToIasVersions() throws Exception
    {
        // First removes only the MRC row, then the whole table; in both cases the answer is
        // expected to come from IAS_VERSIONS.
        execute("DELETE FROM APP_REGISTRY WHERE COMP_ID = 'MRC'");
        assertEquals("9.0.4.0.0", asSystem(new GetRepositoryVer(), "User", "Password"));
        execute("DROP TABLE APP_REGISTRY");
        assertEquals("9.0.4.0.0", asSystem(new GetRepositoryVer(), "User", "Password"));
    }

    @Test
    void getSchemaVerAnswersNullWhenTheStatementFails() throws Exception
    {
        assertEquals("9.0.4.0.0", asSystem(new GetSchemaVer(), "SchemaName", "SchemaPassword", "SqlQuery", "select version from ias_versions"));
        // A statement on a missing table is expected to give null rather than an exception.
        assertNull(asSystem(new GetSchemaVer(), "SchemaName", "SchemaPassword", "SqlQuery", "select version from no_such_table"));
    }

    @Test
    void getSidInBothConnectStringForms() throws Exception
    {
        assertEquals("iasdb", asSystem(new GetSid(), "DBAUserName", "DBAPassword"));
        // Turns localhost:N/iasdbK into localhost:N:iasdbK, the host:port:sid form, which must
        // give the same answer.
        connectString = connectString.replace('/', ':');
        assertEquals("iasdb", asSystem(new GetSid(), "DBAUserName", "DBAPassword"));
    }

    @Test
    void isOIDConfigured() throws Exception
    {
        assertEquals(true, asSystem(new IsOIDConfigured(), "SchemaName", "SchemaPassword"));
    }

    @Test
    void isOIDConfiguredNotWithReplicaIdZeroNorOID92() throws Exception
    {
        execute("UPDATE ODS.DS_ATTRSTORE SET ATTRVAL = '0' WHERE ATTRNAME = 'orclreplicaid'");
        assertEquals(false, asSystem(new IsOIDConfigured(), "SchemaName", "SchemaPassword"));
        execute("UPDATE ODS.DS_ATTRSTORE SET ATTRVAL = 'host_db' WHERE ATTRNAME = 'orclreplicaid'");
        execute("UPDATE ODS.DS_ATTRSTORE SET ATTRVAL = 'OID 9.2.0.1.0' WHERE ATTRNAME = 'orcldirectoryversion'");
        assertEquals(false, asSystem(new IsOIDConfigured(), "SchemaName", "SchemaPassword"));
    }

    @Test
    void isOIDConfiguredInSSLOnlyWhileTheServerRuns() throws Exception
    {
        assertEquals(true, asSystem(new IsOIDConfiguredInSSLOnly(), "User", "Password"));
        execute("UPDATE ODS.ODS_PROCESS SET STATE = 0");
        assertEquals(false, asSystem(new IsOIDConfiguredInSSLOnly(), "User", "Password"));
    }

    @Test
    void isUserDBAcctOpen() throws Exception
    {
        assertEquals(true, asSystem(new IsUserDBAcctOpen(), "DBAUserName", "DBAPassword", "User", "scott"));
        assertEquals(false, asSystem(new IsUserDBAcctOpen(), "DBAUserName", "DBAPassword", "User", "outln"));
    }

    @Test
    void isUserWithDBAPriv() throws Exception
    {
        assertEquals(true, asSystem(new IsUserWithDBAPriv(), "User", "Password"));
    }

    @Test
    void isVerWithinRange() throws Exception
    {
        IsVerWithinRange range = new IsVerWithinRange();
        // 9.0.4.0.999 lies between the bounds; 9.0.3 is read as 9.0.3.0.0 and falls below
        // 9.0.4.0.0.
        assertEquals(true, query(range, "LowerBound", "9.0.4.0.0", "UpperBound", "9.0.4.1.0", "Version", "9.0.4.0.999"));
        assertEquals(false, query(range, "LowerBound", "9.0.4.0.0", "UpperBound", "9.0.4.1.0", "Version", "9.0.3"));
        assertEquals(false, query(range, "LowerBound", "9.0.4.0.0", "UpperBound", "9.0.4.1.0", "Version", "9.0.4.1.1"));
        // A part that is not a number is expected to give false, not a NumberFormatException.
        assertEquals(false, query(range, "LowerBound", "9.0.4.0.0", "UpperBound", "9.0.4.1.0", "Version", "9.0.4.a"));
    }

    @Test
    void validateOracleHome() throws Exception
    {
        assertEquals(true, asSystem(new ValidateOracleHome(), "SchemaName", "SchemaPassword", "Version", "10.1.2.0.2"));
        assertEquals(true, asSystem(new ValidateOracleHome(), "SchemaName", "SchemaPassword", "Version", "9.0.4"));
        assertEquals(false, asSystem(new ValidateOracleHome(), "SchemaName", "SchemaPassword", "Version", "10.1.3"));
    }

    @Test
    void validatePassword() throws Exception
    {
        assertEquals(true, query(new ValidatePassword(), "SchemaName", "scott", "SchemaPassword", "tiger", "ConnectString", connectString));
    }

    @Test
    void isUserWithRoles() throws Exception
    {
        String[] scott = {"username", "scott", "password", "tiger", "connect_string", connectString, "role_list", "CONNECT, RESOURCE"};
        assertEquals(true, query(new isUserWithRoles(), scott));
        // Index 7 holds the role_list value; adding DBA, which scott lacks, makes the answer
        // false, while the space after the comma in the first list is accepted.
        scott[7] = "CONNECT,DBA";
        assertEquals(false, query(new isUserWithRoles(), scott));
    }

    @Test
    void refusedLogin() throws Exception
    {
        // A refused login has a different result for each class: false here, null for
        // GetRepositoryVer, and an OiilQueryException for the other two.
        assertEquals(false, query(new ValidatePassword(), "SchemaName", "scott", "SchemaPassword", "wrong", "ConnectString", connectString));
        assertNull(query(new GetRepositoryVer(), "User", "system", "Password", "wrong", "ConnectString", connectString));
        assertThrows(OiilQueryException.class, () -> query(new GetGlobalName(), "SchemaName", "scott", "SchemaPassword", "wrong", "ConnectString", connectString));
        assertThrows(OiilQueryException.class, () -> query(new isUserWithRoles(), "username", "scott", "password", "wrong", "connect_string", connectString, "role_list", "CONNECT"));
    }
}
