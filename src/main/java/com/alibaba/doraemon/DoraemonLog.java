/*
 * Logging of the Doraemon kit. Plain calls go to logcat; outLogError also keeps the line for the
 * uploaded trace through the app's logger.
 */
package com.alibaba.doraemon;

import android.util.Log;

public final class DoraemonLog {

    private DoraemonLog() {
    }

    public static void d(String tag, String msg) {
        if (Doraemon.getDebugMode()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void outLogError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
