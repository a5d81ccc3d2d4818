/*
 * Decides whether a dotted version string lies within an inclusive range. performQuery reads
 * LowerBound, UpperBound and Version, turns each into an int array with parseString, and requires
 * both greaterorequal(version, lower) and greaterorequal(upper, version); greaterorequal zero-pads
 * the shorter array with pad. A missing or non-numeric input throws inside the try, is printed,
 * and gives FALSE. compare is a separate component-wise check that performQuery does not use.
 */
package oracle.ias.dbqueries;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class IsVerWithinRange implements OiilQuery
{
	public Object performQuery(Vector input) throws OiilQueryException {

		input.elements();

		String lowerBound = (String)retItem(input, "LowerBound");
		String upperBound = (String)retItem(input, "UpperBound");
		String version = (String)retItem(input, "Version");

		boolean retval=false;
		int lowerVersion[] = null;
		int upperVersion[] = null;
		int currentVersion[] = null;
		try{

		lowerVersion = parseString(lowerBound);
		upperVersion = parseString(upperBound);
		currentVersion = parseString(version);
		// For 9.0.4.0.999 between 9.0.4.0.0 and 9.0.4.1.0, index 4 gives 999 > 0 in the first test
		// and index 3 gives 1 > 0 in the second, so both pass and TRUE results.
		retval = greaterorequal(currentVersion, lowerVersion) && greaterorequal(upperVersion, currentVersion);

		}catch(Exception e){
			System.out.println(e);
		}
		return (new Boolean(retval));
    }

	Object retItem(Vector v, String name) {
		OiilActionInputElement e;
		int i = OiixVectorOps.vectIndexOf(v, name);
		if (i == -1)
			return null;
		else {
			e = (OiilActionInputElement)
				v.elementAt(i);
			return e.getObject();
		}
    }

    /** parseString() method parses a version string into an int array which is used for numerical
    version comparison
    */
    public static int[] parseString(String verString)
    {
        // Empty components are skipped because consecutive dots form no token, so "9..4" gives [9,
        // 4]; a part that is not an integer, such as "4a", throws NumberFormatException.
        StringTokenizer nameTok = new StringTokenizer(verString , ".", false);
        int tokenCount = nameTok.countTokens();
		int intArray[] = new int[tokenCount];
        for (int i = 0; i < tokenCount; i++)
        {
            String versionNumber = nameTok.nextToken();
            intArray[i] = Integer.parseInt(versionNumber);
        }
	    return intArray;
    }

    /** compare method checks the version arrays component by component against the lower
    and upper bounds.
    @return boolean value true if version is within the given range otherwise false
    */
    public static boolean compare(int lowerVersion[] , int upperVersion[] , int currentVersion[])
        throws Exception
    {
        // Loops over the lower bound's length, so currentVersion and upperVersion must be at least
        // that long. With lower 11.5.1, upper 11.6.0 and current 11.5.9, index 2 fails (9 > 0) but
        // index 1 differs between the bounds (5 vs 6) and current[1] is not 6, so the result is
        // true.
        for (int i = 0; i < lowerVersion.length; i++)
        {
            if (currentVersion[i] < lowerVersion[i] || currentVersion[i] > upperVersion[i])
            {
                if (i == 0)
                    return false;
                else
                {
                    // check required for case like 11.5.x.y.z in which case after 11.5 will not need further checks
                    // since 11.5.x.y.z will come between 11.5 and 11.6

                if (currentVersion[i - 1] == upperVersion[i - 1] || lowerVersion[i - 1] == upperVersion[i - 1])
                    return false;
                }
            }
        }
        return true;
    }

    private static int[] pad(int[] original, int count)
    {
        if (count <= original.length)
            return original;
        int[] newSeq = new int[count];
        for (int i = 0; i < original.length; i++)
            newSeq[i] = original[i];
        return newSeq;
    }

    public static boolean greaterorequal(int version1[], int version2[])
    {
        if (version1.length > version2.length)
            version2 = pad(version2, version1.length);
        else if (version1.length < version2.length)
            version1 = pad(version1, version2.length);
        // The first differing component decides; if every component matches, the versions are
        // equal and true is returned.
        for (int i = 0; i < version1.length; i++)
        {
            if (version1[i] > version2[i])
                return true;
            else if (version1[i] == version2[i])
                continue;
            else
                return false;
        }
        return true;
    }

    public static void main (String args[])
	{
		String str1=null,str2=null,str3=null;
		boolean retval = false;
		int ver1[] = null;
		int ver2[] = null;
		int ver3[] = null;
		try{
			str1 = "9.0.4.0.0";
			ver1 = parseString(str1);
			str2 = "9.0.4.1.0";
			ver2 = parseString(str2);
			str3 = "9.0.4.0.999";
			ver3 = parseString(str3);
			retval = greaterorequal(ver3, ver1) && greaterorequal(ver2, ver3);
			System.out.println("return value " + " : " + retval);
		}catch(Exception e)
		{
			System.out.println(e);
		}
	}
}
