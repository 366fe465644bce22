/*
 * Process-wide singleton that pauses WebView script timers once the app has stayed in the
 * background for 60 seconds, and resumes them on return to foreground. init registers an app-state
 * listener once. Each background entry replaces any pending delayed pause message on the main
 * thread, and the handler pauses only if the app is still in the background. Pause and resume both
 * use one lazily created WebView held for the process. mIsRunning records that a pause has
 * happened, and the feature switch uses it to skip resumes before that.
 */
package com.alibaba.lightapp.runtime;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.uc.webview.export.WebView;

public class BackgroundPauseManager {

    private static final String TAG = "BackgroundPauseManager";
    /**
     * 60 * 1000 = 60000 ms between entering background and the pause attempt.
     */
    private static final int PAUSE_DELAY_TIME = 60 * 1000;

    private LifecycleMonitor mLifecycleMonitor;

    private boolean mIsInited;
    private boolean mIsRunning;

    private WebView mWebview;

    private static final int MSG_WHAT_PAUSE_TIMERS = 100;

    private static volatile BackgroundPauseManager mInstance;

    private BackgroundPauseManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static BackgroundPauseManager getInstance() {
        if (mInstance == null) {
            synchronized (BackgroundPauseManager.class) {
                if (mInstance == null) {
                    mInstance = new BackgroundPauseManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        // mIsInited is set only after registration succeeds, so if the monitor was null a later
        // init call tries again.
        if (mIsInited) {
            return;
        }
        mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (mLifecycleMonitor == null) {
            MiniLogger.traceApp(TAG, "mLifecycleMonitor null");
            return;
        }
        mLifecycleMonitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterBackground() {
                BackgroundPauseManager.this.onEnterBackground();
            }

            @Override
            public void onEnterForeground() {
                BackgroundPauseManager.this.onEnterForeground();
            }
        });
        mIsInited = true;
        MiniLogger.traceApp(TAG, "mLifecycleMonitor null");
    }

    private WebView getWebview() {
        if (mWebview == null) {
            try {
                // A failed creation is logged and leaves the field null, so the next call tries
                // again and callers must handle null.
                mWebview = new WebView(Doraemon.getContext());
            } catch (RuntimeException e) {
                MiniLogger.traceApp(TAG, CommonUtils.getStackMsg(e));
            }
        }
        return mWebview;
    }

    private void onEnterBackground() {
        try {
            // Removing first makes repeated background entries restart the 60-second window
            // instead of queuing several pauses.
            mPauseTimerHandler.removeMessages(MSG_WHAT_PAUSE_TIMERS);
            mPauseTimerHandler.sendEmptyMessageDelayed(MSG_WHAT_PAUSE_TIMERS, PAUSE_DELAY_TIME);
            MiniLogger.traceApp(TAG, "onEnterBackground");
        } catch (Exception e) {
            MiniLogger.traceApp(TAG, CommonUtils.getStackMsg(e));
        }
    }

    private void onEnterForeground() {
        try {
            // mIsRunning is set only by the pause handler and stays true afterwards. With the
            // switch open, foregrounds before the first pause do nothing and all later ones
            // resume.
            if (!mIsRunning && SwitchManager.isFeatureOpenConstant("ra_5142x_pause_timer_cwv_android")) {
                return;
            }
            WebView webview = getWebview();
            if (webview != null) {
                webview.resumeTimers();
            }
            MiniLogger.traceApp(TAG, "onEnterForeground");
        } catch (Exception e) {
            MiniLogger.traceApp(TAG, CommonUtils.getStackMsg(e));
        }
    }

    /**
     * Bound to the main looper, so pauses run on the main thread whatever thread entered the
     * background.
     */
    private Handler mPauseTimerHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Foreground entry does not cancel the message, so this check is what stops a late
            // pause: background at 0 s, foreground at 30 s, and the message at 60 s finds the app
            // in front and does nothing.
            if (msg.what == MSG_WHAT_PAUSE_TIMERS && mLifecycleMonitor.isBackground()) {
                try {
                    MiniLogger.traceApp(TAG, "pauseTimers");
                    WebView webView = getWebview();
                    if (webView != null) {
                        mIsRunning = true;
                        webView.pauseTimers();
                    }
                } catch (Exception e) {
                    MiniLogger.traceApp(TAG, CommonUtils.getStackMsg(e));
                }
            }
        }
    };
}
