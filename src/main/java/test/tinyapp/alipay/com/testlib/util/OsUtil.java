/*
 * Static helpers for an Android app: checking whether the caller runs on the main thread, choosing
 * a cache directory path, and producing a per-install identifier that is generated once and then
 * reused from memory and from shared preferences.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class OsUtil {
    /**
     * Holds the identifier after the first lookup, so later calls skip the preference read.
     */
    private static String sUUID;

    private OsUtil() {

    }

    /**
     * 是否在UI线程
     *
     * @return
     */
    public static boolean isUiThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 获取cache文件夹
     *
     * @param context
     * @return
     */
    public static String getCacheDir(Context context) {
        String cachePath;
        // External cache is chosen when external storage is mounted or built in; otherwise the
        // internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // Guarantees a trailing separator, so callers can append a file name directly.
        if (!cachePath.endsWith(File.separator)) {
            cachePath += File.separator;
        }
        return cachePath;
    }

    /**
     * 通过生成uuid来唯一标识一台机器
     *
     * @param context
     * @return
     */
    public static String getUUID(Context context) {
        if (!TextUtils.isEmpty(sUUID)) {
            return sUUID;
        }

        SharedPreferences localPackageInfo = context.getSharedPreferences("h5performance_uuid", 0);
        sUUID = localPackageInfo.getString("uuid", "");
        if (TextUtils.isEmpty(sUUID)) {
            sUUID = UUID.randomUUID().toString();
            localPackageInfo.edit().putString("uuid", sUUID).apply();
        }
        return sUUID;
    }
}
