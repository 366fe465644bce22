/*
 * Delivers results to IM SDK callbacks on the main thread: onSuccess and onException do nothing
 * for a null callback and run at once when already on the main thread, else they are posted.
 */
package com.alibaba.wukong;

import android.os.Handler;
import android.os.Looper;

public final class CallbackUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private CallbackUtils() {
    }

    public static <T> void onSuccess(final Callback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public static void onException(final Callback<?> callback, final String code, final String reason) {
        if (callback == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onException(code, reason);
            }
        });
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
