/*
 * Computes the path of the charge cache file once, in initCacheDir, and keeps it in a static field
 * that getCacheDir returns; before init runs, getCacheDir returns null.
 */
package taurus;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 获取计费数据的缓存目录类
 */
class ChargeCacheDir {

    private static String cacheDir;

    /**
     * 初始化计费数据缓存目录
     */
    public static void initCacheDir(Context context) {
        String appCachePath;
        // Uses the app's external cache directory when external storage is mounted or not
        // removable, and falls back to internal cache when that directory is null or missing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists()) {
                appCachePath = externalCacheDir.getAbsolutePath();
            } else {
                appCachePath = context.getCacheDir().getAbsolutePath();
            }
        } else {
            appCachePath = context.getCacheDir().getAbsolutePath();
        }
        // Adds a trailing separator only when absent, so the join below never doubles it.
        if (!TextUtils.isEmpty(appCachePath) && !appCachePath.endsWith(File.separator)) {
            appCachePath += File.separator;
        }

        // For example, a cache path of /x/cache gives /x/cache/taopai/charge_file, which callers
        // read and write as a file, not a directory.
        cacheDir = appCachePath + "taopai" + File.separator + "charge_file";
    }

    public static String getCacheDir() {
        return cacheDir;
    }

}
