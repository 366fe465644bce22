/*
 * Stand-in for H5IOUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.util;

import java.io.FileOutputStream;
import java.io.InputStream;

public class H5IOUtils {
    public static byte[] getBuf(int size) {
        return new byte[size];
    }

    public static void returnBuf(byte[] bytes) {
    }

    public static void closeQuietly(FileOutputStream fileOutputStream) {
    }

    public static void closeQuietly(InputStream inputStream) {
    }
}
