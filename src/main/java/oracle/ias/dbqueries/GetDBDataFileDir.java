/*
 * Answers an installer query with the directory that holds a database data file. performQuery
 * pulls schema credentials and a connect string out of the input vector through retItem and opens
 * a connection through DBConnect. It reads a product string to tell Windows from other platforms,
 * then reads one data file path and cuts it at the last path separator. Any failure along the way
 * is caught and printed, and the method returns null. main repeats the same steps against a fixed
 * connection and prints the result.
 */
package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * The query class <code>GetDBDataFileDir</code> returns the directory of the
 * first data file of the database.
 */

public class GetDBDataFileDir implements OiilQuery {

   /**
    * Queries the database for the location of the first data file.
    * 
    * @param inputs The vector of input elements for the query.
    * @return <code>String</code> returning the database data file directory.
    */
    public Object performQuery(Vector inputs) throws OiilQueryException {
        inputs.elements();
        // A missing input comes back from retItem as null and is passed on to getConnection as is.
        String schemaName = (String)retItem(inputs, "SchemaName");
        String schemaPassword = (String)retItem(inputs, "SchemaPassword");
        String connectString = (String)retItem(inputs, "ConnectString");
        
        Connection conn = null;
        String sqlQuery = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        String OperatingSystemOfDB = null;
        String FirstDataFileName = null;
        String returnValue = null;
        DBConnect db = new DBConnect();
        try
        {
           conn = db.getConnection(schemaName, schemaPassword, connectString);
           if ( conn == null)
           {
              return returnValue; 
           }
           
           // Only the first matching row is read; its text is searched below for "Window" to
           // choose which separator to cut at.
           sqlQuery = "select product from product_component_version where product like '%TNS%'";
           rs1 = db.executeQuery(conn,sqlQuery);
           if (rs1!=null)
           {
              if(rs1.next())              
              OperatingSystemOfDB = rs1.getString(1);  
           }

           // The query has no ORDER BY, so the path used is whichever row the database returns
           // first.
           sqlQuery = "select file_name from dba_data_files";
           rs2 = db.executeQuery(conn,sqlQuery);
           if (rs2!=null)
           {
              if(rs2.next())              
              FirstDataFileName = rs2.getString(1);
           }
           
           // Closing here is safe for the result because both strings are already read; the rest
           // is plain string handling.
           conn.close();
           
           // If either query returned no row, the value is null and this line or the substring
           // call throws, so the catch block leaves returnValue null. A path without the expected
           // separator makes lastIndexOf return -1, and substring throws in the same way.
           if (OperatingSystemOfDB.indexOf("Window") >= 0)
           {
              // Example: C:\oradata\orcl\system01.dbf gives C:\oradata\orcl.
              returnValue=FirstDataFileName.substring(0,FirstDataFileName.lastIndexOf('\\'));
           }
           else
           {
              // Example: /u01/oradata/orcl/system01.dbf gives /u01/oradata/orcl, with no trailing
              // slash.
              returnValue = FirstDataFileName.substring(0,FirstDataFileName.lastIndexOf('/'));
           }
           
       }catch (Exception e1)
           {
               db.closeConnection(conn);
               e1.printStackTrace();
       }
       return returnValue;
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
        // Looks up the element by name; -1 means it is absent, so null is returned instead of
        // indexing the vector.
        int pos = OiixVectorOps.vectIndexOf(inputs, param);
        if ( pos == -1 ) 
            return null;
        OiilActionInputElement aie = (OiilActionInputElement) inputs.elementAt(pos);
        return aie.getObject();
    }
    
    public static void main(String[] args) 
    {
        Vector inputs = new Vector();
        
        String returnValue = null;
        String OperatingSystemOfDB = null;
        String FirstDataFileName = null;
        try
        {
           DBConnect db = new DBConnect();
           // Runs the same steps as performQuery with fixed credentials, then prints the last SQL
           // text and the result.
           Connection conn = db.getConnection("system", "<password>", "dbhost2.example:1521/ocsdb.dbhost2.example");
           if ( conn == null)
           {
              returnValue = null;
            }
           
           String sqlQuery = "select product from product_component_version where product like '%TNS%'";
           ResultSet rs1 = db.executeQuery(conn,sqlQuery);
           if (rs1!=null)
           {
              if(rs1.next())              
              OperatingSystemOfDB = rs1.getString(1);  
           }

           sqlQuery = "select file_name from dba_data_files";
           ResultSet rs2 = db.executeQuery(conn,sqlQuery);
           if (rs2!=null)
           {
              if(rs2.next())              
              FirstDataFileName = rs2.getString(1);
           }
           
           conn.close();
           
           if (OperatingSystemOfDB.indexOf("Window") >= 0)
           {
              returnValue=FirstDataFileName.substring(0,FirstDataFileName.lastIndexOf('\\'));
           }
           else
           {
              returnValue = FirstDataFileName.substring(0,FirstDataFileName.lastIndexOf('/'));
           }
           System.out.println(sqlQuery);
           System.out.println(new StringBuffer("return value: ").append(returnValue).toString());
         }
        
        catch (Exception e1)
           {
               e1.printStackTrace();
           }
}

}
