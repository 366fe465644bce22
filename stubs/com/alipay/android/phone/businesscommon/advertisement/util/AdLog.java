/*
 * Stand-in for AdLog of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.advertisement.util;

import android.util.Log;

public class AdLog {
    public static void d(String msg) {
        Log.d("AdLog", msg);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static String getLocalTraceIDForSync(String text) {
        return null;
    }
}
