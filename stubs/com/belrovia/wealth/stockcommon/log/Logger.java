/*
 * Stand-in for the wealth stock-common logger (com.belrovia): writes to the Android log under the
 * module tag, with the given prefix.
 */
package com.belrovia.wealth.stockcommon.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String prefix, String msg) {
        Log.d(tag, prefix + msg);
    }

    public static void warn(String tag, String prefix, String msg) {
        Log.w(tag, prefix + msg);
    }
}
