/*
 * Deletes the WebView GPU caches once, in the background, and records that it has done so.
 * clearGpuCacheIfNeeded returns early in non-main processes and when the DEVICE_ABI_64 flag is
 * already stored. Otherwise a named task removes the two GPUCache directories under the app data
 * directory and then stores the flag, so later launches skip the work.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import com.alibaba.dinggov.util.DeviceInfo;

import java.io.File;

public final class WebViewCompat {
    public static final String DEVICE_ABI_64_KEY = "DEVICE_ABI_64";

    public static void clearGpuCacheIfNeeded(final Context context) {
        // Process names that contain ":" belong to secondary processes, so only the main process
        // runs the cleanup.
        String process = AppContext2.getProcessName();
        //过滤非主进程
        if (process.contains(":")) {
            return;
        }
        //输出当前abi
        final String abi = DeviceInfo.getInstance().abiInfo.abis;
        // The ABI string is only logged; it does not affect whether the cleanup runs.
        Log.e("Arm64WebViewCompat", "current abis " + abi);
        boolean has64ABI = PreferenceStore.getBoolean(context, DEVICE_ABI_64_KEY, false);

        //本地已有标识则不需要继续执行
        if (has64ABI) {
            return;
        }
        // Runs off the calling thread. The flag is written only after both deletions, so if the
        // process dies before then, the work is repeated on a later call.
        ActivityUtils.newTask("deleteWebViewGPUCache").start(new Runnable() {
            @Override
            public void run() {
                File u4WebViewCache = new File(context.getApplicationInfo().dataDir,
                        "app_u4_webview/GPUCache");
                // Each directory has its own try block, so a failure in one still lets the other
                // be deleted and the flag be set.
                if (u4WebViewCache.exists()) {
                    try {
                        deleteRecursively(u4WebViewCache);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        if (t.getMessage() != null) {
                            Log.e("Arm64WebViewCompat", t.getMessage());
                        }
                    }
                }
                File webViewCache = new File(context.getApplicationInfo().dataDir,
                        "app_webview/GPUCache");
                if (webViewCache.exists()) {
                    try {
                        deleteRecursively(webViewCache);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        if (t.getMessage() != null) {
                            Log.e("Arm64WebViewCompat", t.getMessage());
                        }
                    }
                }
                // The flag is set even if a deletion threw, so once this task completes the
                // cleanup never runs again.
                PreferenceStore.putBoolean(context, DEVICE_ABI_64_KEY, true);
            }
        });
    }

    /**
     * Deletes depth-first: children go before their parent, because File.delete only removes empty
     * directories. Each delete result is logged.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File childFile : files) {
                deleteRecursively(childFile);
            }
        }
        boolean isSuccessDelete = file.delete();
        Log.e("Arm64WebViewCompat", "isSuccessDelete: " + isSuccessDelete + " fileName: " + file);
    }
}
