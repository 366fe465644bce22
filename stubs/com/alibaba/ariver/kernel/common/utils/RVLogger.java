/*
 * Stand-in for the Ariver kernel's RVLogger (outside mini-app container SDK): the container's log, written to
 * android.util.Log unless a Proxy is set with setDefaultImpl.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public class RVLogger {
    private static final String DEFAULT_TAG = "AriverKernel";
    private static volatile Proxy sProxy;

    public interface Proxy {
        void d(String tag, String msg);

        void debug(String tag, String msg);

        void w(String tag, String msg, Throwable throwable);

        void e(String tag, String msg, Throwable throwable);
    }

    public static void setDefaultImpl(Proxy proxy) {
        sProxy = proxy;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.debug(tag, msg);
        } else {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.w(tag, msg, throwable);
        } else {
            Log.w(tag, String.valueOf(msg), throwable);
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable throwable) {
        e(tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.e(tag, msg, throwable);
        } else {
            Log.e(tag, String.valueOf(msg), throwable);
        }
    }
}
