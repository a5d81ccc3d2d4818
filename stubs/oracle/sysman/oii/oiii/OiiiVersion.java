package oracle.sysman.oii.oiii;

import java.util.StringTokenizer;

/**
 * Stand-in for the installer's version type: a dotted numeric version, compared part by part as
 * numbers, a missing part counting as 0.
 */
public class OiiiVersion
{
    private int[] parts;

    /**
     * @throws NumberFormatException when a part is not a number.
     */
    public OiiiVersion(String version)
    {
        StringTokenizer tokens = new StringTokenizer(version, ".");
        parts = new int[tokens.countTokens()];
        for (int i = 0; i < parts.length; i++)
            parts[i] = Integer.parseInt(tokens.nextToken());
    }

    public boolean equals(Object other)
    {
        return other instanceof OiiiVersion && compareTo((OiiiVersion)other) == 0;
    }

    public boolean laterThan(OiiiVersion other)
    {
        return compareTo(other) > 0;
    }

    private int compareTo(OiiiVersion other)
    {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++)
        {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs)
                return Integer.compare(mine, theirs);
        }
        return 0;
    }
}
