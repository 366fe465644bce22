/*
 * String joining for log lines and titles: concat writes every part (String.valueOf for non-strings,
 * "null" for null) one after the other.
 */
package taurus;

public class StrUtils {

    public static String concat(Object... parts) {
        return StringUtils2.concat(parts);
    }
}
