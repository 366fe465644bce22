/*
 * Prefixes each message with its module, writes it to Logcat under one fixed tag, then hands the
 * same text to an optional callback installed by setLogCallback.
 */
package com.jaltatix.emm.log;

import android.util.Log;

public class EmmLogUtils {

    private static final String TAG = "EMM_LOG";
    private static EmmLogCallback emmLogCallback;
    public static void e(String module, String result) {
        Log.e(TAG, "module:" + module + " msg:" + result);
        if (emmLogCallback != null) {
            emmLogCallback.e(TAG, "module:" + module + " msg:" + result);
        }
    }

    public static void i(String module, String result) {
        // Logcat receives this at error level, exactly as e does; only the callback gets it at
        // info level.
        Log.e(TAG, "module:" + module + " msg:" + result);
        if (emmLogCallback != null) {
            emmLogCallback.i(TAG, "module:" + module + " msg:" + result);
        }
    }

    public static void setLogCallback(EmmLogCallback callback) {
        emmLogCallback = callback;
    }

}
