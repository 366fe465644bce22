/*
 * Stand-in for UcdpLog of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.log;

import android.util.Log;
import java.io.IOException;

public class UcdpLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, IOException msg2) {
        Log.i(tag, String.valueOf(msg) + " " + String.valueOf(msg2));
    }

    public static void info(String tag, String msg, Exception throwable) {
        Log.i(tag, String.valueOf(msg), throwable);
    }

    public static void error(String tag, String msg, Exception throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
