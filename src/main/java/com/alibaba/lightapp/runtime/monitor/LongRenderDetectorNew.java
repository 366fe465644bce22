/*
 * Times page loads for each instance and adjusts for time spent paused. enterOnPageStarted records
 * the URL and start time and, when allowed, arms a 70-second timer that warns if the page is still
 * loading. enterOnPageFinished, also reached from HTTP errors and downloads, measures the duration
 * and warns above a network-dependent limit. onPause and onResume record timestamps used to
 * subtract the paused span, and onResume arms a timer held back in background. Feature switches
 * can drop warnings in background or divert OA_URL pages.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;

import java.util.HashMap;
import java.util.Map;

import taurus.ActivityHelper2;
import taurus.AtMentionFormatter;
import taurus.ContextProvider;
import taurus.MainHandler;
import taurus.NetInspector;

/**
 * Long Render Detector
 */
public class LongRenderDetectorNew {

    private static final long WARN_TIME_LIMIT = 20 * 1000;
    private static final long WAIT_TIME_LIMIT = 70 * 1000;

    public static final String OA_URL = "https://app.alibaba-inc.com";

    private static final String TAG = "LongRenderDetectorNew";

    private CountDown mCountDown;

    private String mUrl = "";
    /**
     * Zero means no page is being timed; it is set by enterOnPageStarted and cleared by finish or
     * release.
     */
    private long mStartTime = 0;
    /**
     * These timestamps are never reset; they only matter when a page started between a pause and
     * the following resume.
     */
    private long mPauseTime = 0;
    private long mResumeTime = 0;

    /**
     * Set by onPause and cleared by onResume. A page started while it is set does not arm its
     * timer until onResume.
     */
    private volatile boolean isBackGround = false;

    public void enterOnPageStarted(final String url, final LongRenderDetector.LongRenderCallback callback) {

        if (TextUtils.isEmpty(url) ||
            !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }

        if (mCountDown != null) {
            mCountDown.stop();
        }

        mUrl = url;
        mStartTime = System.currentTimeMillis();

        mCountDown = new CountDown(new Runnable() {
            @Override
            public void run() {

                // A fixed 70 000 ms, minus the paused span when the page started while paused. For
                // example, pause 1000, start 3000, resume 8000 gives 70 000 - 8000 + 1000 = 63
                // 000.
                long time = initDelayTime();

                // 如果pause了一段时间，所以需要减掉
                if (mStartTime < mResumeTime && mStartTime > mPauseTime) {
                    time = time - mResumeTime + mPauseTime;
                }

                // warn
                AlarmManager.getInstance().longRenderWarn(url, time);

                warn(url, time);

                if (callback != null) {
                    callback.afterLongRender();
                }
            }
        });

        // The timer is armed only in foreground and only while that switch is open. Otherwise it
        // stays created but idle, so onResume can start it.
        if (!isBackGround && SwitchManager.isFeatureOpen("ra_5128_disable_lr_back_detect_android")) {
            mCountDown.start();
        }

    }

    public void enterOnPageFinished(String url) {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }


        // Only a page whose start was recorded is measured. For example, pause 1000, start 3000,
        // resume 8000, finish 12 000 gives 9000 - 8000 + 1000 = 2000 ms, below the limit, so no
        // warning.
        if (mStartTime > 0) { // 说明之前已经调用过 那么去判断一下是否超时了

            long time = System.currentTimeMillis() - mStartTime;

            if (mStartTime < mResumeTime && mStartTime > mPauseTime) {
                time = time - mResumeTime + mPauseTime;
            }

            if (time > getWarnTimeLimit()) {
                warn(url, time);
            }

        }

        // Clearing the start time means a later finish, error or download event for the same page
        // does not warn again.
        mStartTime = 0;
        mUrl = "";
    }

    /**
     * Returns 20 000 ms on wifi or 4g and 60 000 ms otherwise.
     */
    private long getWarnTimeLimit() {

        // 默认阈值
        long timeLimit = WARN_TIME_LIMIT;

        String networkType = ActivityHelper2.getNetworkType(ContextProvider.get().getCurrentActivity());

        if ("wifi".equalsIgnoreCase(networkType) || "4g".equalsIgnoreCase(networkType)) { //如果是wifi或者4g网络，则把时间阈值调整为20秒
            timeLimit = WARN_TIME_LIMIT;
        } else {
            timeLimit = 60 * 1000;
        }

        return timeLimit;
    }

    /**
     * Called both from the timer and from enterOnPageFinished. With the background switch open,
     * nothing is sent while the app is in background. With the OA switch open, OA_URL pages are
     * counted through RuntimeStatistics instead. Otherwise the inspection result, background flag,
     * time and URL go to MiniVipAlarm.
     */
    protected void warn(String url, long time) {

        if (SwitchManager.isFeatureOpen("ra_5128_disable_lr_background_android") && isBackground()) {
            return;
        }

        if (SwitchManager.isFeatureOpen("ra_5128_disable_oa_loading_android") && !TextUtils.isEmpty(url) && url.startsWith(OA_URL)) {

            RuntimeStatistics.commitOALongRender(url);

            return;

        }

        // 收集网络连接情况上传
        NetInspector.inspect(ContextProvider.get().getCurrentActivity().getBaseContext(), new NetInspector.InspectCallback() {
            @Override
            public void callback(NetInspector.InspectResult inspectResult) {
                Map<String, String> args = new HashMap<>();

                NetworkDetector.addNetInspectParams(args, inspectResult);

                args.put("isBackGround", String.valueOf(isBackground()));

                args.put("time", String.valueOf(time));
                args.put("url", String.valueOf(url));
                MiniVipAlarm.alarm(205600030, "longRender", args);
            }
        });

    }

    /**
     * Asks the Doraemon LIFECYCLE artifact. A missing artifact yields false, and so does any
     * throwable, which is also traced.
     */
    private boolean isBackground() {

        try {
            LifecycleMonitor artifact = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");

            if (artifact != null && artifact.isBackground()) {
                return true;
            }
        } catch (Throwable t) {
            RuntimeTrace.trace("H5", TAG, AtMentionFormatter.join(new String[]{"get isBackground error : ", t.getMessage()}));
        }

        return false;
    }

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

    /**
     * Cancels the timer and forgets the page, so no later finish can warn for it.
     */
    public void release() {
        mUrl = "";
        mStartTime = 0;

        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    public void onPause() {
        mPauseTime = System.currentTimeMillis();
        isBackGround = true;
    }

    /**
     * Starts a timer held back by background, but only if it is not counting and the switch is
     * open. run never clears isCounting, so a timer that already fired is not restarted.
     */
    public void onResume() {
        mResumeTime = System.currentTimeMillis();
        isBackGround = false;

        if (mCountDown != null && !mCountDown.isCounting && SwitchManager.isFeatureOpen("ra_5128_disable_lr_back_detect_android")) {
            mCountDown.start();
        }
    }

    private long initDelayTime() {

        // 默认阈值
        return WAIT_TIME_LIMIT;
    }


    /**
     * mDelay always becomes WAIT_TIME_LIMIT through initDelayTime. start, stop and run follow the
     * same isCounting pattern as the other detectors.
     */
    class CountDown implements Runnable {
        private volatile boolean isCounting = false;
        private Runnable mCallback;

        private long mDelay = WAIT_TIME_LIMIT;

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

}
