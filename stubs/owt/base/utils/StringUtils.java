/*
 * Stand-in for the conference media engine's (OWT) string helpers, which no registry serves.
 */
package owt.base.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The given parts joined in order; a null part adds "null", as string concatenation does. */
    public static String getAppendString(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String arrayToCommaDelimitedString(String[] array) {
        if (array == null) {
            return "";
        }
        return String.join(",", array);
    }
}
