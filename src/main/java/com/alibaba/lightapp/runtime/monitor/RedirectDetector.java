/*
 * Fires a caller's callback 200 ms after an http or https page finishes, unless a new page starts
 * first, which cancels the timer. One singleton timer is shared, and each finished page replaces
 * the previous page's pending callback.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.text.TextUtils;

import taurus.MainHandler;

/**
 * 页面加载完成后若短时间内没有新页面开始加载，则回调
 */
public class RedirectDetector {

    private static RedirectDetector sInstance = new RedirectDetector();

    private RedirectDetector.CountDown mCountDown;

    private RedirectDetector() {
    }

    public static RedirectDetector getInstance() {
        return sInstance;
    }

    /**
     * Non-http(s) URLs neither arm a timer nor cancel one that is already armed.
     */
    public void enterOnPageFinished(final String url, final RedirectCallback redirectCallback) {

        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }

        if (mCountDown != null) {
            mCountDown.stop();
        }

        mCountDown = new CountDown(new Runnable() {
            @Override
            public void run() {
                if (redirectCallback != null) {
                    redirectCallback.callback();
                }
            }
        });
        mCountDown.start();
    }

    public void enterOnPageStarted(String url) {

        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }

    }

    public interface RedirectCallback {
        void callback();
    }


    /**
     * One-shot timer: start posts on the main handler after 200 ms, and stop removes the post and
     * clears isCounting. run calls the callback only while isCounting remains set.
     */
    class CountDown implements Runnable {
        private volatile boolean isCounting = false;
        private Runnable mCallback;
        private long mDelay = 200;

        CountDown(Runnable callback) {
            mCallback = callback;
        }

        synchronized void start() {
            isCounting = true;
            MainHandler.get().postDelayed(this, mDelay);
        }

        synchronized void stop() {
            MainHandler.get().removeCallbacks(this);
            isCounting = false;
        }

        @Override
        public void run() {
            if (isCounting && mCallback != null) {
                mCallback.run();
            }
        }

    }
}
