/*
 * WebView housekeeping done at application start: when the installed WebView package has changed
 * since the last start, the GPU shader cache that the old version left in the app's data folder is
 * deleted, because a newer WebView can crash on a cache written by an older one.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;

public class WebViewHelper {

    private static final String TAG = "WebViewHelper";
    private static final String PREFS = "webview_helper";
    private static final String KEY_VERSION = "webview_version";

    public static void clearGpuCacheIfNeeded(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            PackageInfo info = WebView.getCurrentWebViewPackage();
            if (info == null) {
                return;
            }
            String version = info.packageName + "/" + info.versionName + "/"
                    + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                            ? info.getLongVersionCode() : info.versionCode);
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String last = prefs.getString(KEY_VERSION, null);
            if (version.equals(last)) {
                return;
            }
            if (last != null) {
                File webviewDir = new File(context.getDataDir(), "app_webview");
                deleteRecursively(new File(webviewDir, "GPUCache"));
                deleteRecursively(new File(new File(webviewDir, "Default"), "GPUCache"));
            }
            prefs.edit().putString(KEY_VERSION, version).apply();
        } catch (Throwable t) {
            Log.e(TAG, "clearGpuCacheIfNeeded failed", t);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
