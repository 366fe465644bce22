/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): runs a
 * callback on the main thread.
 */
package com.ali.user.enterprise.base.coordinator;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
