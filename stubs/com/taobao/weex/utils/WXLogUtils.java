/*
 * Stand-in for the maker's Weex runtime: its log, written to Android's log and to the watcher
 * the app sets.
 */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {

    private static final String TAG = "weex";
    private static volatile LogWatcher watcher;

    public interface LogWatcher {
        void onLog(String level, String tag, String message);
    }

    public static void setLogWatcher(LogWatcher logWatcher) {
        watcher = logWatcher;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        LogWatcher current = watcher;
        if (current != null) {
            current.onLog("error", tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        LogWatcher current = watcher;
        if (current != null) {
            current.onLog("debug", tag, msg);
        }
    }
}
