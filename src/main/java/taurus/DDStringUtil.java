/*
 * Joins string pieces into one string; null pieces are written as "null".
 */
package taurus;

public final class DDStringUtil {

    private DDStringUtil() {
    }

    public static String concat(String... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
