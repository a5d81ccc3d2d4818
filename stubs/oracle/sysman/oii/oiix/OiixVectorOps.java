package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

/**
 * Stand-in for the installer's vector helpers: finds a query input by its name.
 */
public class OiixVectorOps
{
    /**
     * @return the index of the input element named <code>name</code>, or -1 when there is none.
     */
    public static int vectIndexOf(Vector inputs, String name)
    {
        for (int i = 0; i < inputs.size(); i++)
            if (((OiilActionInputElement)inputs.elementAt(i)).getName().equals(name))
                return i;
        return -1;
    }
}
