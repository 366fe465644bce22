/*
 * A HandlerThread that starts itself and exposes a Handler on its own looper. wrapSafe guards
 * tasks against thrown errors as the class comment describes. quit drops pending work before
 * stopping.
 */
package taurus;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.taobao.weex.WXEnvironment;

/**
 * 扩展HandlerThread,添加典型异常捕获:
 * 1、非APK调试状态下，所有捕获的异常打印日志，不做进一步处理
 * 2、APK调试状态下，所有捕获的异常打印日志，然后re-throw到上层回调，交给容器去捕获处理
 */
public class WmlHandlerThread extends HandlerThread {
    private Handler handler;

    public WmlHandlerThread(String name) {
        super(name);
        // getLooper blocks until the started thread has its looper, so the Handler can be built
        // right away.
        start();
        handler = new Handler(getLooper());
    }

    public static Runnable wrapSafe(Runnable r) {
        // Null and already wrapped runnables come back unchanged, so wrapping twice adds no second
        // layer.
        if (r != null && !(r instanceof SafeRunnable)) {
            return new SafeRunnable(r);
        } else {
            return r;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean quit() {
        if (handler != null) {
            // Passing null removes every pending callback and message, so queued tasks are
            // discarded rather than run.
            handler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }


    static class SafeRunnable implements Runnable {
        static final String LOG_TAG = "WMLSafeRunnable";
        final Runnable task;

        SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                if (task != null) {
                    task.run();
                }
            } catch (Throwable e) {
                if (WXEnvironment.isApkDebugable()) {
                    Log.e(LOG_TAG ,"SafeRunnable run throw expection:" + e.getMessage());
                    throw e;
                } else {
                    Log.w(LOG_TAG, e);
                }
            }
        }
    }
}
