/*
 * String digests and codes: hash gives the MD5 of a string as lower-case hex; decryptUid reads a user
 * id from its encoded form (UserProfileEngine.encodeUid / decodeUid), 0 when it cannot be read.
 */
package taurus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringHasher {

    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static long decryptUid(String encodedUid) {
        if (encodedUid == null) {
            return 0L;
        }
        Long uid = UserProfileEngine.decodeUid(encodedUid);
        return uid == null ? 0L : uid;
    }
}
