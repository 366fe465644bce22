/*
 * Thread helpers of the video SDK (outside code, written from its callers): whether the caller runs
 * on a handler's thread, and quitting a handler thread once its queued work is done.
 */
package com.taobao.taopai.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class ThreadCompat {

    private ThreadCompat() {
    }

    public static boolean isCurrentThread(Handler handler) {
        return handler.getLooper().getThread() == Thread.currentThread();
    }

    public static boolean quitSafely(HandlerThread thread) {
        return thread.quitSafely();
    }
}
