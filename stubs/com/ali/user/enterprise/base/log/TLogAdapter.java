/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * SDK's log lines, written to the Android log.
 */
package com.ali.user.enterprise.base.log;

import android.util.Log;

public class TLogAdapter {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
