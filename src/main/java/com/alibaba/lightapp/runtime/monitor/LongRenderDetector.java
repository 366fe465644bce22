/*
 * Flags pages that take too long to finish. enterOnPageStarted arms a timer whose delay depends on
 * the network type; page-finished, HTTP error, download start, URL override or WebView exit cancel
 * it. When it fires, it warns through AlarmManager and runs a network inspection whose result goes
 * to MiniVipAlarm with the time and URL. It then notifies the caller's callback. One singleton
 * holds the single active timer.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;

import java.util.HashMap;
import java.util.Map;

import taurus.ActivityHelper2;
import taurus.ContextProvider;
import taurus.MainHandler;
import taurus.NetInspector;

/**
 * Long Render Detector
 */
public class LongRenderDetector {

    private static LongRenderDetector sInstance = new LongRenderDetector();

    private CountDown mCountDown;

    private LongRenderDetector() {
    }

    public static LongRenderDetector getInstance() {
        return sInstance;
    }

    public void enterOnPageStarted(final String url, final LongRenderCallback callback) {

        if (TextUtils.isEmpty(url) ||
            !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }

        // A new page start stops the previous timer, so only the latest page is timed.
        if (mCountDown != null) {
            mCountDown.stop();
        }
        mCountDown = new CountDown(new Runnable() {
            @Override
            public void run() {

                // The reported time is recomputed from the current network type when the timer
                // fires. It can differ from the delay actually waited if the network changed in
                // between.
                final long time = initDelayTime();

                // warn
                AlarmManager.getInstance().longRenderWarn(url, time);

                // 收集网络连接情况上传
                NetInspector.inspect(ContextProvider.get().getCurrentActivity().getBaseContext(), new NetInspector.InspectCallback() {
                    @Override
                    public void callback(NetInspector.InspectResult inspectResult) {
                        Map<String, String> args = new HashMap<>();
                        NetworkDetector.addNetInspectParams(args, inspectResult);
                        args.put("time", String.valueOf(time));
                        args.put("url", String.valueOf(url));
                        MiniVipAlarm.alarm(205600030, "longRender", args);
                    }
                });

                if (callback != null) {
                    callback.afterLongRender();
                }
            }
        });
        mCountDown.start();
    }

    public void enterOnPageFinished(String url) {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    /**
     * HTTP errors and downloads end the wait just like a finished page.
     */
    public void receivedHttpError(String failedUrl) {
        enterOnPageFinished(failedUrl);
    }

    public void downloadStart(String url) {
        enterOnPageFinished(url);
    }

    public void enterShouldOverrideUrlLoading(String url) {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    public void exitWebView() {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    /**
     * Returns 60 000 ms by default, or 20 000 ms when the network type is wifi or 4g (compared
     * case-insensitively). For example, a 3g type keeps 60 000.
     */
    private long initDelayTime() {

        // 默认阈值
        long delayTime = 60 * 1000;

        String networkType = ActivityHelper2.getNetworkType(ContextProvider.get().getCurrentActivity());

        if ("wifi".equalsIgnoreCase(networkType) || "4g".equalsIgnoreCase(networkType)) { //如果是wifi或者4g网络，则把时间阈值调整为20秒
            delayTime = 20 * 1000;
        }

        return delayTime;

    }


    /**
     * The initial 10 000 ms delay is always replaced in the constructor by initDelayTime, read
     * when the timer is created. run fires only while isCounting is set, which stop clears.
     */
    class CountDown implements Runnable {
        private volatile boolean isCounting = false;
        private Runnable mCallback;
        private long mDelay = 10 * 1000;

        CountDown(Runnable callback) {
            mCallback = callback;
            mDelay = initDelayTime();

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

    public interface LongRenderCallback {
        void afterLongRender();
    }
}
