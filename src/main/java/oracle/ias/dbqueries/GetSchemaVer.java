package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * The query class <code>GetSchemaVer</code> returns the version of a 
 * database schema
 */

public class GetSchemaVer implements OiilQuery {

   /**
    * Runs the passed SQL query against the schema.
    * 
    * @param inputs The vector of input elements for the query.
    * @return <code>String</code> returning the first column of the first
    * row of the query result.
    */
    public Object performQuery(Vector inputs) throws OiilQueryException {
        inputs.elements();
        String schemaName = (String)retItem(inputs, "SchemaName");
        String schemaPassword = (String)retItem(inputs, "SchemaPassword");
        String connectString = (String)retItem(inputs, "ConnectString");
        // The SQL text comes from the inputs and runs as given; only the first column of the first
        // row is returned, as a String.
        String sqlQuery = (String)retItem(inputs, "SqlQuery");
        
        Connection conn = null;
        ResultSet rs = null;
        String returnValue = null;
        DBConnect db = new DBConnect();
        try
        {
           conn = db.getConnection(schemaName, schemaPassword, connectString);
          if ( conn == null)
           { 
              // Raised inside the try, so the catch below closes the connection and rethrows it
              // with its own text as the message.
              throw new OiilQueryException("InvalidInputException_name", "Couldn't connect to the database");
            }
           
           // An empty result leaves returnValue null, so null means no row as well as a null
           // column value.
           rs = db.executeQuery(conn,sqlQuery);
           if (rs!=null)
           {
              if(rs.next())              
              returnValue = rs.getString(1);
           }
           
           conn.close();
          } catch (Exception e1)
            {    
              db.closeConnection(conn);
              // Unlike the sibling queries, the message carries the original exception text, so
              // callers see the SQL error.
              throw new OiilQueryException("InvalidInputException_name", e1.toString());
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
           // Expects user, password, connect string and SQL as the four arguments.
           Connection conn = db.getConnection(args[0], args[1], args[2]);
           if ( conn == null)
           {
              returnValue = null;
            }
           
           String sqlQuery = args[3];
           System.out.println(sqlQuery);
           ResultSet rs = db.executeQuery(conn,sqlQuery);
           if (rs!=null && rs.next())   
           {           
              returnValue = rs.getString(1);
           }
           else
           {
              returnValue = null; 
           }
          
           System.out.println(new StringBuffer("return value: ").append(returnValue).toString());
           conn.close();
       }catch (Exception e1) 
       {
           System.out.println(e1);
       }
       
}

}
