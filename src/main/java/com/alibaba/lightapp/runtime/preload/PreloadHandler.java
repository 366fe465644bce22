/*
 * Singleton that holds at most one pending delayed callback on the main-thread handler. preload
 * cancels any earlier countdown before it schedules a new one, and nav cancels the current
 * countdown and forgets it. A countdown runs its callback only if it is still counting when the
 * delay ends.
 */
package com.alibaba.lightapp.runtime.preload;

import taurus.MainThreadHandler3;

public class PreloadHandler {

    private static PreloadHandler sInstance = new PreloadHandler();
    private CountDown mCountDown;

    private PreloadHandler() {

    }

    public static PreloadHandler getInstance() {

        return sInstance;
    }

    /**
     * The earlier countdown is stopped first, so only the most recent preload's callback can fire.
     */
    public void preload(long delay, final RedirectCallback redirectCallback) {
        if (mCountDown != null) {
            mCountDown.stop();
        }
        mCountDown = new CountDown(new Runnable() {
            @Override
            public void run() {
                if (null != redirectCallback) {
                    redirectCallback.callback();
                }
            }
        }, delay);
        mCountDown.start();
    }

    /**
     * Stops the countdown when navigation happens. Afterwards no callback runs until preload is
     * called again.
     */
    public void nav() {
        if (null != mCountDown) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    class CountDown implements Runnable {
        private Runnable mCallback;
        private volatile boolean isCounting = false;
        private long mDelay = 0;

        CountDown(Runnable callback, long delay) {
            this.mCallback = callback;
            this.mDelay = delay;
        }

        synchronized void start() {
            isCounting = true;
            MainThreadHandler3.getHandler().postDelayed(this, mDelay);
        }

        synchronized void stop() {
            MainThreadHandler3.getHandler().removeCallbacks(this);
            isCounting = false;
        }

        @Override
        public void run() {
            // isCounting guards against a run() that was already taken off the queue when stop()
            // cleared the flag.
            if (isCounting && mCallback != null) {
                mCallback.run();
            }
        }
    }

    public interface RedirectCallback {
        void callback();
    }
}
