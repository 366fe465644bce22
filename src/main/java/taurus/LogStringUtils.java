/*
 * Joins the pieces of a log line into one string; null pieces are written as "null".
 */
package taurus;

public final class LogStringUtils {

    private LogStringUtils() {
    }

    public static String concat(Object... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
