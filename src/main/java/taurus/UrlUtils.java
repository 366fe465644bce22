/*
 * URL text helpers: isEmpty is true for null, empty or blank text.
 */
package taurus;

public class UrlUtils {

    public static boolean isEmpty(String url) {
        return url == null || url.trim().isEmpty();
    }
}
