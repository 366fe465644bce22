/*
 * Stand-in for H5FileUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.util;

import java.io.File;

public class H5FileUtil {
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean create(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return file.createNewFile();
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
