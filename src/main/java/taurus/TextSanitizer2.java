/*
 * Both methods build their result from a new, empty StringBuffer, so each returns an empty string;
 * stripNonWordChars throws on a null alias.
 */
package taurus;

public class TextSanitizer2
{
    public static String stripNonWordChars(String alias)
    {
        StringBuffer sb = new StringBuffer();
        alias.toCharArray();
        String exStr = sb.toString().replaceAll("\\W", "");
        return exStr.trim();
    }

    public static String createEmptyString(String alias)
    {
        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }
}
