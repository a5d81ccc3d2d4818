package oracle.ias.dbqueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * The query class <code>IsOIDConfigured</code> returns true if
 *  the directory is configured in the oid instance
 */

public class IsOIDConfigured implements OiilQuery {
    
    /**
     * One DBConnect per instance is shared by performQuery and checkOIDVersion, so both run their
     * queries through it.
     */
    DBConnect db = new DBConnect();
    /**
     * Reads the oid replica id and, if it is set and not 0, checks the
     * oid version. If the configured oid version is OID 9.2 
     * the method returns false.
     * @param inputs the vector of input elements.
     * @return <code>Boolean</code> telling whether oid is configured.
     */
    public Object performQuery(Vector inputs) throws OiilQueryException {
        inputs.elements();
        String schemaName = (String)retItem(inputs, "SchemaName");
        String schemaPassword = (String)retItem(inputs, "SchemaPassword");
        String connectString = (String)retItem(inputs, "ConnectString");
        
        Connection conn = null;
        String sqlQuery = null;
        boolean dbReturn = false;
        String val =  null;
        try
        {
           conn = db.getConnection(schemaName, schemaPassword, connectString);
           if ( conn == null)
           {
              dbReturn = false; 
              return new Boolean(dbReturn);
           }
           
           sqlQuery = "select attrval from ods.ds_attrstore where entryid =1 and attrname = 'orclreplicaid'";
           
           ResultSet rs = db.executeQuery(conn,sqlQuery);
           if (rs!=null)
           {
              // Only a non-null value other than "0" goes on to the version check; no row, null or
              // "0" answer false.
              if(rs.next())   
              {
                  val = rs.getString(1);
                  if (val!=null)
                  {
                          if(!val.equalsIgnoreCase("0"))
                          {
                            // The same open connection is reused, so it must stay open until
                            // checkOIDVersion returns.
                            dbReturn = checkOIDVersion(conn);
                          }
                          else
                          dbReturn=false;       
                    }
                    else
                        dbReturn = false;
                  }
           }
           
           conn.close();
      }catch (Exception e1){
               // Any failure, including one in the version check, answers with dbReturn as it
               // stood, false unless set before the failure.
               db.closeConnection(conn);
               return new Boolean(dbReturn);
       }
       return new Boolean(dbReturn);
    }

    private boolean checkOIDVersion(Connection conn) throws Exception {
        String sqlQuery = null;
        boolean dbReturn = true;
        String val =  null;
        sqlQuery = "select attrval from ods.ds_attrstore where entryid =1 and attrname = 'orcldirectoryversion'";
        ResultSet rs = db.executeQuery(conn,sqlQuery);
        if (rs!=null)
        {
            if(rs.next())
            {
                val = rs.getString(1);
                if (val!=null)
                {
                    // A prefix match, so "OID 9.2" followed by any suffix counts; "OID 9.0" or
                    // "OID 10.1" does not.
                    if (val.startsWith("OID 9.2"))
                    dbReturn=false;
                }
            }
                
        }
        return dbReturn;
    }

    /**
     *  Retrieves the input element object for the passed parameter name.
     *
     * @param inputs the vector of input elements.
     * @param param the name of the input to be retrieved.
     * @return The object of type Object for the passed input element
     * parameter.
     */
    Object retItem(Vector inputs, String param) {
        int pos = OiixVectorOps.vectIndexOf(inputs, param);
        if ( pos == -1 ) 
            return null;
        OiilActionInputElement aie = (OiilActionInputElement) inputs.elementAt(pos);
        return aie.getObject();
    }
    
    //TESTING PURPOSES
    
    public static void main(String[] args) 
    {
        
        Vector inputs = new Vector();
        DBConnect db = new DBConnect();
        boolean dbReturn = false;
        String val =  null;
        IsOIDConfigured isc = new IsOIDConfigured();
        try
        {
           // Manual check against a fixed host, repeating the replica and version logic and
           // printing the result.
           Connection conn = db.getConnection("system", "<password>", "dbhost5.example:1521/iasdb.example");
           if ( conn == null)
           {
              dbReturn = false;
              System.out.println(new StringBuffer("dbReturn within if block").append(dbReturn).toString());
           }

           String sqlQuery = "select attrval from ods.ds_attrstore where entryid =1 and attrname = 'orclreplicaid'";
           System.out.println(sqlQuery);
           ResultSet rs = db.executeQuery(conn,sqlQuery);
           if (rs!=null  && rs.next()) 
           {
               System.out.println(rs.getString(1));
                  val = (String) rs.getString(1);
                  if (val!=null)
                  {
                          if(!val.equalsIgnoreCase("0"))
                          {
                            dbReturn = isc.checkOIDVersion(conn);
                          }
                          else
                          dbReturn=false;       
                       }
                       
                  }
           System.out.println(new StringBuffer("return value").append(dbReturn).toString());
       }catch (Exception e1){
           System.out.println(e1);
       }
}

}
