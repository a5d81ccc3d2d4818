import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;

/**
 * Stand-in for the installer's part that runs a query: creates the query class named by the first
 * argument, hands it the other arguments, each <code>name=value</code>, as its inputs and prints
 * what it answers, or the exception that it throws.
 */
public class RunQuery
{
    public static void main(String[] args) throws Exception
    {
        Vector inputs = new Vector();
        for (int i = 1; i < args.length; i++)
        {
            int equals = args[i].indexOf('=');
            inputs.addElement(new OiilActionInputElement(args[i].substring(0, equals), args[i].substring(equals + 1)));
        }
        OiilQuery query = (OiilQuery)Class.forName(args[0]).getDeclaredConstructor().newInstance();
        try
        {
            System.out.println(query.performQuery(inputs));
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }
}
