/*
 * MD5 of a string's UTF-8 bytes as a lower-case hex string, for file and snapshot names.
 */
package taurus;

import java.nio.charset.StandardCharsets;

public class MD5Util {

    public static String encrypt(String text) {
        return Md5Util.digest(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(String text) {
        return encrypt(text);
    }
}
