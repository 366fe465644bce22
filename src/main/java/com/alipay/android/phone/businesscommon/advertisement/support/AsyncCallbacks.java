/*
 * Wraps a result callback so that onResult runs at most once. It runs either on the thread that
 * calls deliver or, when shouldPostToMain is overridden to return true, on the main thread through
 * a shared Handler.
 */
package com.alipay.android.phone.businesscommon.advertisement.support;

import android.os.Handler;
import android.os.Looper;

public class AsyncCallbacks {
    /**
     * 保证onResult()只被调用一次
     * shouldPostToMain()返回true时，onResult()会post到主线程执行
     */
    public static abstract class MainThreadCallback<T> {
        /**
         * Static, so one main-thread Handler serves every callback instance.
         */
        private static Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile boolean done = false;
        private final Object lock = new Object();

        public void deliver(final T value) {
            if (shouldPostToMain()) {
                // post到主线程
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverOnce(value);
                    }
                });
            } else {
                deliverOnce(value);
            }
        }

        /**
         * The check-and-set on done happens under lock, so concurrent deliveries yield a single
         * onResult; onResult itself runs outside the lock.
         */
        private void deliverOnce(T value) {
            synchronized (lock) {
                if (done) {
                    return;
                }
                done = true;
            }
            onResult(value);
        }

        /**
         * 是否需要在主线程调用
         * 默认关闭，即在调用deliver()的线程回调
         * 需要在主线程回调时，复写此方法进行开启
         */
        protected boolean shouldPostToMain() {
            return false;
        }

        protected abstract void onResult(T value);
    }
}
