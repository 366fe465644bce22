/*
 * MD5 digest of bytes (or of a string's UTF-8 bytes) as a lower-case hex string.
 */
package taurus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String text) {
        return MD5Util.md5(text);
    }

    public static String digest(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(data == null ? new byte[0] : data);
            return HmacUtil.toHex(hash).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
