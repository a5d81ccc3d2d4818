package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * The query class <code>DoesDBUserExist</code> returns true or false based on
 * whether a given database useer exists or not.
 */
public class DoesDBUserExist implements OiilQuery {

   /**
    * Queries the database for the existence of a database user name.
    * 
    * @param inputs The vector of input elements for the query.
    * @return <code>Boolean</code> returning true if the user name being
    * searched exists in the database and otherwise false.
    */
    public Object performQuery(Vector inputs) throws OiilQueryException {
        
        inputs.elements();
        String dbaUserName = (String)retItem(inputs, "DBAUserName");
        String dbaPassword = (String)retItem(inputs, "DBAPassword");
        String connectString = (String)retItem(inputs, "ConnectString");
        String user = (String)retItem(inputs, "User");
        
        Connection conn = null;
        String sqlQuery = null;
        ResultSet rs=null;
        String returnValue = null;
        boolean dbReturn = false; 
        DBConnect db = new DBConnect();
        try
        {
           // The DBA credentials come from the inputs; a null connection is handled as an answer,
           // not an error.
           conn = db.getConnection(dbaUserName, dbaPassword, connectString);
           
           // An unreachable database answers false, the same answer as a missing user, so callers
           // cannot tell the two apart.
           if ( conn == null)
           {
              dbReturn = false;
              return new Boolean(dbReturn);
           }
           // quotes are doubled so the user name stays inside the SQL literal
           sqlQuery = new StringBuffer("select USERNAME from DBA_USERS where USERNAME='").append(user.toUpperCase().replace("'", "''")).append("'").toString();
           rs = db.executeQuery(conn,sqlQuery);
           // Matching is on the upper-cased name, so "appuser" finds USERNAME APPUSER; one row is
           // enough.
           if (rs.next ()) 
           {
               dbReturn = true;
              if (rs != null)
                    returnValue = rs.getString(1);
            }
            else
                dbReturn = false;
        conn.close();
        }catch (Exception e){
               // Any failure, including one from close, returns dbReturn as it stood: true if the
               // row was already found, else false.
               db.closeConnection(conn);
               return new Boolean(dbReturn);
           }
       return new Boolean(dbReturn);
}
/**
    *  Retrieves the input element object for the passed parameter name.
    *
    *    @param inputs the vector of input elements.
    *    @param param the name of the input to be retrieved.
    *    @return The object of type Object for the passed input element
    *    parameter.
    */
    Object retItem(Vector inputs, String param) {
        // Inputs are matched by name; an absent name yields null, so every value read above may be
        // null.
        int pos = OiixVectorOps.vectIndexOf(inputs, param);
        if ( pos == -1 ) return null;
            OiilActionInputElement aie = (OiilActionInputElement) inputs.elementAt(pos);
            return aie.getObject();
    }
    
    //TESTING PURPOSES
    
    public static void main(String[] args) 
    {
        
        Vector inputs = new Vector();
        DBConnect db = new DBConnect();
        boolean dbReturn = false;
        String returnValue = null;
        try
        {
           // Manual check against a fixed host with a fixed user; prints the query, the found flag
           // and the matched name.
           Connection conn = db.getConnection("system", "<password>", "dbhost1.example:1521/iasdb.dbhost1.example");
           String user = "system";
           if ( conn == null)
           {
              dbReturn = false;
              System.out.println(new StringBuffer("dbReturn within if block").append(dbReturn).toString());
           }

           String sqlQuery = new StringBuffer("select USERNAME from DBA_USERS where USERNAME='").append(user.toUpperCase()).append("'").toString();
           System.out.println(sqlQuery);
           ResultSet rs = db.executeQuery(conn,sqlQuery);
           if (rs.next ()) 
           {          
              dbReturn = true;
              if (rs != null)
                    returnValue = rs.getString(1);
            }
            else
                 dbReturn = false;
           System.out.println(new StringBuffer("Query return value").append(dbReturn).toString());
           System.out.println(new StringBuffer("Username value: ").append(returnValue).toString());
           conn.close();
       }catch (Exception e){
           System.out.println(e);
       }
}

}
