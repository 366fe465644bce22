/*
 * Main-thread helpers: one shared Handler on the main looper, and whether the caller runs on the
 * main thread.
 */
package com.alibaba.doraemon.androidutils;

import android.os.Handler;
import android.os.Looper;

import taurus.ThreadUtil;

public class HandlerUtils {

    private static volatile Handler sMainHandler;

    public static Handler getMainLooperHandler() {
        if (sMainHandler == null) {
            synchronized (HandlerUtils.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /** The same test as taurus.ThreadUtil.isMainThread. */
    public static boolean isMainThread() {
        return ThreadUtil.INSTANCE.isMainThread();
    }
}
