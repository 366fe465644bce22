/*
 * MD5 as lower-case hex: of a string (names, task ids) or of a file's content (checking a
 * downloaded patch or apk against its published md5). A file that cannot be read gives null.
 */
package taurus;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util2 {

    private static final String TAG = "Md5Util2";

    public static String md5(String text) {
        return MD5Util.md5(text);
    }

    public static String computeMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return HmacUtil.toHex(digest.digest()).toString();
        } catch (Exception e) {
            Log.e(TAG, "computeMd5 failed: " + file, e);
            return null;
        }
    }
}
