/*
 * MD5 digest of bytes (or of a string's UTF-8 bytes, or of a file's content) as a lower-case hex
 * string.
 */
package taurus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

    /** The MD5 of the file's content, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return HmacUtil.toHex(md5.digest()).toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
