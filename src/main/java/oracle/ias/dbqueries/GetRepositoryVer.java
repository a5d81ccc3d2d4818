package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * The query class <code>GetRepositoryVer</code> retrieves the Repository 
 * version for a particular database instance
 */

public class GetRepositoryVer implements OiilQuery {

   /**
    * Queries the database for the version of the repository. It will first
    * check if the SQL query returns a value from the app_registry table
    * if that is unsuccessful then it will retrieve the values from the
    * table ias_versions table.
    * 
    * @param inputs The vector of input elements for the query.
    * @return <code>String</code> returning the version of the Repository,
    * or null if it could not be retrieved.
    */
    public Object performQuery(Vector inputs) throws OiilQueryException {
        inputs.elements();
        String user = (String)retItem(inputs, "User");
        String password = (String)retItem(inputs, "Password");
        String connectString = (String)retItem(inputs, "ConnectString");
        
        Connection conn = null;
        String sqlQuery = null;
        ResultSet rs=null;
        String version = null;
        DBConnect db = new DBConnect();
        try
        {
           conn = db.getConnection(user, password, connectString);
           
           if ( conn == null)
           {
              version = null; 
           }
           // app_registry is tried first; ias_versions is read only when that query gives no
           // result set or no MRC row.
           sqlQuery = "select version from app_registry where comp_id = 'MRC'";
           rs = db.executeQuery(conn, sqlQuery);
           // A null result set and an empty one both lead to the fallback.
           if (rs!=null && rs.next())
           {
              version = rs.getString(1);  
           }
           else
           {
              // The literals differ in case, 'MRC' above and 'mrc' here, and each must match its
              // table's stored value as written.
              sqlQuery = "select version from ias_versions where id = 'mrc'";
              rs = db.executeQuery(conn,sqlQuery);
              if (rs!=null && rs.next()) 
              {           
                 version = rs.getString(1);
              }
           }
           
           conn.close();
        }
         catch(Exception e1){
             // Any exception returns the version read so far, null if none, and is not passed on;
             // an error from the first query skips the fallback.
             db.closeConnection(conn);
         }
       return version;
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
        // Absent inputs come back as null and reach getConnection unchanged.
        int pos = OiixVectorOps.vectIndexOf(inputs, param);
        if ( pos == -1 ) 
            return null;
        OiilActionInputElement aie = (OiilActionInputElement) inputs.elementAt(pos);
        return aie.getObject();
    }
    
    public static void main(String[] args) 
    {
        Vector inputs = new Vector();
        DBConnect db = new DBConnect();

        String returnValue = null;
        try
        {
           // Manual check: the same two-step lookup against a fixed host, printing which branch
           // produced the value.
           Connection conn = db.getConnection("system", "<password>", "dbhost3.example:1521/orcl333.example");
           ResultSet rs = null;
           if ( conn == null)
           {
              returnValue = null;
            }

           String sqlQuery = "select version from app_registry where comp_id = 'MRC'";
           System.out.println(sqlQuery);
           rs = db.executeQuery(conn, sqlQuery);
           if (rs!=null && rs.next())
           {
              returnValue = rs.getString(1); 
              System.out.println(new StringBuffer("return value within if: ").append(returnValue).toString());
           }
           else
           {
              sqlQuery = "select version from ias_versions where id = 'mrc'";
              rs = db.executeQuery(conn,sqlQuery);
              if (rs!=null && rs.next()) 
              {           
                 returnValue = rs.getString(1);
              }
              System.out.println(new StringBuffer("return value within else: ").append(returnValue).toString());
           }
           
           System.out.println(new StringBuffer("return value: ").append(returnValue).toString());
           conn.close();
       }catch (Exception e1) 
       {
           System.out.println(e1);
       }
       
}

}
