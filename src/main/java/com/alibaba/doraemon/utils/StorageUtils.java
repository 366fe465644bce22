/*
 * Storage paths of the app: a directory for a module's files under the internal files dir, the
 * external files dir or the external cache dir (falling back to the internal dirs when no external
 * storage is mounted), created on demand; and whether a path lies inside the app's private
 * storage.
 */
package com.alibaba.doraemon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;

import java.io.File;

public class StorageUtils {

    /** Kind of file kept in a directory; its dirName becomes one level of the path. */
    public enum FileType {
        OTHER("other");

        private final String dirName;

        FileType(String dirName) {
            this.dirName = dirName;
        }

        public String getDirName() {
            return dirName;
        }
    }

    public static String getInternalFilesDir(Context context, String module, String subPath, FileType type) {
        return makeDir(context.getFilesDir(), module, subPath, type);
    }

    public static String getExternalFilesDir(Context context, String module, String subPath, FileType type) {
        File base = context.getExternalFilesDir(null);
        return makeDir(base != null ? base : context.getFilesDir(), module, subPath, type);
    }

    public static String getExternalCacheDir(Context context, String module, String subPath, FileType type) {
        File base = context.getExternalCacheDir();
        return makeDir(base != null ? base : context.getCacheDir(), module, subPath, type);
    }

    /** Whether path lies under the app's internal data dir or its external app-specific dir. */
    public static boolean isPrivateStoragePath(String path) {
        Context context = Doraemon.getContext();
        if (TextUtils.isEmpty(path) || context == null) {
            return false;
        }
        String target = new File(path).getAbsoluteFile().toURI().normalize().getPath();
        File internal = context.getFilesDir().getParentFile();
        if (internal != null && isUnder(target, internal)) {
            return true;
        }
        File external = context.getExternalFilesDir(null);
        return external != null && external.getParentFile() != null && isUnder(target, external.getParentFile());
    }

    private static boolean isUnder(String target, File dir) {
        String root = dir.getAbsolutePath();
        return target.equals(root) || target.startsWith(root + File.separator);
    }

    private static String makeDir(File base, String module, String subPath, FileType type) {
        File dir = base;
        if (!TextUtils.isEmpty(module)) {
            dir = new File(dir, module);
        }
        if (type != null) {
            dir = new File(dir, type.getDirName());
        }
        if (!TextUtils.isEmpty(subPath)) {
            dir = new File(dir, subPath);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
