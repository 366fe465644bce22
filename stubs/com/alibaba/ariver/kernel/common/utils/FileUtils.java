/*
 * Stand-in for the Ariver FileUtils (outside mini-app container SDK): small file helpers.
 */
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;

public class FileUtils {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean mkdirs(String path, boolean deleteFileInTheWay) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (dir.isFile() && deleteFileInTheWay) {
            dir.delete();
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
