package oracle.sysman.oii.oiil;

import java.util.Vector;

/**
 * Stand-in for the installer's query interface: the installer creates a query class by name and
 * calls <code>performQuery</code> with its named inputs.
 */
public interface OiilQuery
{
    public Object performQuery(Vector inputs) throws OiilQueryException;
}
