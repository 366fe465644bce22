/*
 * The JSI worker thread of a plugin isolate: initWithWorkerThread starts one HandlerThread and its
 * Handler, postInJSIThread runs a task on that thread (inline when the caller is already on it),
 * and dispose lets the thread finish the queued tasks and stop.
 */
package com.alibaba.lightapp.runtime.isolate.jsi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHelper {
    private HandlerThread mThread;
    private Handler mHandler;

    public synchronized void initWithWorkerThread() {
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread("jsi-plugin-isolate-" + android.os.Process.myPid());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public synchronized Handler getHandler() {
        return mHandler;
    }

    public void postInJSIThread(Runnable runnable) {
        Handler handler = getHandler();
        if (handler == null || runnable == null) {
            return;
        }
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public synchronized void dispose() {
        if (mThread != null) {
            mThread.quitSafely();
        }
        mThread = null;
        mHandler = null;
    }
}
