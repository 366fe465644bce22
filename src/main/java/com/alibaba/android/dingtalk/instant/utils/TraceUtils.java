/*
 * Trace logging of the instant (recent mini program) module: the given parts are joined into one
 * line of the app log.
 */
package com.alibaba.android.dingtalk.instant.utils;

import android.util.Log;

public final class TraceUtils {
    private static final String TAG = "InstantTrace";

    private TraceUtils() {
    }

    public static void printLog(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                sb.append(part);
            }
        }
        Log.i(TAG, sb.toString());
    }
}
