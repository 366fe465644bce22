/*
 * Hex digests of text for cache keys and task keys: digest gives the MD5 of the UTF-8 bytes,
 * hash the same; null text digests as the empty string.
 */
package taurus;

public final class DigestUtils {

    private DigestUtils() {
    }

    public static String digest(String text) {
        return MD5Util.md5(text == null ? "" : text);
    }

    public static String hash(String text) {
        return digest(text);
    }
}
