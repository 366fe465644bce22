/*
 * Runs a piece of UI work on the main thread: at once when already there, else posted.
 */
package com.alibaba.doraemon.utils;

import android.os.Handler;
import android.os.Looper;

public final class CallbackUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private CallbackUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
