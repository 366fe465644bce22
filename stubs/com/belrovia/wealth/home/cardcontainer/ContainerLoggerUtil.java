/*
 * Stand-in for the wealth card container's logger (com.belrovia): writes to the Android log.
 */
package com.belrovia.wealth.home.cardcontainer;

import android.util.Log;

public class ContainerLoggerUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
