/*
 * Stand-in for UcdpLog of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.common;

import android.util.Log;

public class UcdpLog {
    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Exception throwable) {
        Log.i(tag, String.valueOf(msg), throwable);
    }

    public static void debug(String tag, String msg, Exception throwable) {
        Log.d(tag, String.valueOf(msg), throwable);
    }
}
