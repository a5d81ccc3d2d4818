/*
 * Answers an installer query with the instance name of the database reached through the given
 * connect string. performQuery reads DBA credentials with retItem, connects through DBConnect,
 * selects instance_name from v$instance and returns the value in the first row. A failed
 * connection or any other error is reported as an OiilQueryException after the connection is
 * passed to closeConnection. main performs the same lookup against a fixed database and prints the
 * outcome.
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
 * The class <code>GetSid</code> implements <code>oracle.sysman.oii.oiil.OiilQuery</code>
 * and retrieves the unique name of the instance
 *
 */

public class GetSid implements OiilQuery{
     /**
      * This method retrieves the SID of the instance.
      */
      public Object performQuery(Vector inputs)throws OiilQueryException
      {
           inputs.elements();
           String dbaUserName = (String)retItem(inputs,"DBAUserName");
           String dbaPassword = (String)retItem(inputs,"DBAPassword");
           String connectString = (String)retItem(inputs,"ConnectString");
        
           Connection conn = null;
           String sqlQuery = null;
           ResultSet rs=null;
           String returnValue = null;
           DBConnect db = new DBConnect();
           try
           { 
                conn = db.getConnection(dbaUserName,dbaPassword,connectString);
                // The exception thrown here is caught by the catch block below, so the caller
                // still gets an OiilQueryException with the same message.
                if(conn==null)
                  {
                         throw new OiilQueryException("InvalidInputException_name","Couldn't connect to the database");         
                  }
                  
                sqlQuery = "select instance_name from v$instance";
                rs=db.executeQuery(conn,sqlQuery);
                // When no row comes back, the result is null and no exception is raised.
                if (rs != null && rs.next()) 
                {
                        returnValue = rs.getString(1);
                }
          
                conn.close();
                
            }catch(Exception e)
            {
                  // conn may still be null here if the connection step itself failed.
                  db.closeConnection(conn);
                  // Every failure, SQL errors included, is reported with the same connection
                  // message, and the original exception is dropped.
                  throw new OiilQueryException("InvalidInputException_name","Couldn't connect to the database");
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
          // Returns null for a missing name; callers cast the result to String, so a non-String
          // object would fail at that cast.
          int pos = OiixVectorOps.vectIndexOf(inputs,param);
          if ( pos == -1 ) 
              return null;
          OiilActionInputElement aie = (OiilActionInputElement) inputs.elementAt(pos);
          return aie.getObject();
      }
      
      //FOR TESTING PURPOSES
      
      public static void main ( String [] args )
      {
               Vector inputs = new Vector();
               DBConnect db = new DBConnect();
               String returnValue = null;
          
               try
               {
                 // Test entry point that repeats the query with fixed credentials and prints the
                 // SQL and the value found.
                 Connection conn = db.getConnection("system","<password>","dbhost4.example:1521/asdb.example");
                 if(conn==null)
                 {
                    returnValue = null;
                  }
                  
                 String sqlQuery = "select instance_name from v$instance";
                 System.out.println(sqlQuery);

                 ResultSet rs= db.executeQuery(conn,sqlQuery);
                 if(rs!=null && rs.next()) 
                 {
                        returnValue = rs.getString(1);
                 }
                 else
                 {
                        returnValue =null;
                 }
                 
                 System.out.println(new StringBuffer("return value: ").append(returnValue).toString());
                 conn.close();
                }catch(Exception e)
                {
                      System.out.println(e);
                }
      }
              
}
