package oracle.sysman.oii.oiil;

/**
 * Stand-in for the installer's query exception: a query throws it with the name of the error and
 * its message; <code>getMessage()</code> gives the message.
 */
public class OiilQueryException extends Exception
{
    public OiilQueryException(String name, String message)
    {
        super(message);
    }
}
