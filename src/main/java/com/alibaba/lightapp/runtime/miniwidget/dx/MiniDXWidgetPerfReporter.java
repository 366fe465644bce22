/*
 * Measures how long a widget card takes to render for the first time. Construction stamps a build
 * time, and three separate success signals (mini app ready, DX view shown, JS ready) each record
 * their delay from that time. Each public callback reads the clock on the caller's thread, then
 * applies the state change on the main thread, so the readiness flags change in one thread only.
 * The first failure or data-null report ends the session. Once all three signals succeed,
 * checkCommitFull reports the latest of them as the total and ends the session. A process-wide
 * switch, read once, decides whether any of this runs.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.lightapp.runtime.feature.SwitchManager;

import taurus.WidgetInfo;

/**
 * 小程序卡片监控统计工具
 */
public class MiniDXWidgetPerfReporter {

    private WidgetInfo mInfo;
    private Handler mMainHandler;

    private long mBuildTime;
    private long mStartTime;

    private long mMiniAppReadyTime;
    private boolean mMiniAppReady;
    private long mDXShowTime;
    private boolean mDXShow;
    private long mJsReadyTime;
    private boolean mJsReady;
    private boolean mEnded;

    /**
     * Read from SwitchManager by the first instance only, and reused by every later instance.
     * Methods unbox it, which works because any instance's constructor has set it first.
     */
    private static Boolean sEnablePerfReporter;

    public MiniDXWidgetPerfReporter(WidgetInfo info) {
        if (sEnablePerfReporter == null) {
            sEnablePerfReporter = SwitchManager.isEnableDXWidgetStatistics();
        }

        // When reporting is disabled, mInfo and mMainHandler stay null. Every public method tests
        // the same flag before touching them.
        if (!sEnablePerfReporter) {
            return;
        }
        mInfo = info;
        mMainHandler = new Handler(Looper.getMainLooper());
        // Baseline for every reported duration. elapsedRealtime is monotonic, so wall-clock
        // changes do not skew the deltas.
        mBuildTime = SystemClock.elapsedRealtime();
    }

    public void start() {
        if (!sEnablePerfReporter) {
            return;
        }
        // Used only to report startDelay (start time minus build time) in the success commit.
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void miniAppReady(final boolean success, final String errCode) {
        if (!sEnablePerfReporter) {
            return;
        }
        // The clock is read before posting, so the recorded moment is when the caller reported the
        // event, not when the handler ran it.
        final long curTime = SystemClock.elapsedRealtime();
        if (isMainThread()) {
            innerMiniAppReady(success, curTime, errCode);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    innerMiniAppReady(success, curTime, errCode);
                }
            });
        }
    }

    private void innerMiniAppReady(boolean success, long curTime, String errCode) {
        // Only the first report of each signal counts. Repeats, and any report after the session
        // has ended, are dropped.
        if (mEnded || mMiniAppReady) {
            return;
        }
        mMiniAppReady = true;
        if (success) {
            mMiniAppReadyTime = curTime - mBuildTime;
            checkCommitFull();
        } else {
            // A failure ends the session, so no later success is committed. The signal's name goes
            // out as the error code and the caller's errCode as the message.
            mEnded = true;
            MiniDXWidgetReportUtil.commitFirstRenderFail(mInfo, "miniApp", errCode);
        }
    }

    public void dxViewShow(final boolean success, final String errCode) {
        if (!sEnablePerfReporter) {
            return;
        }
        final long curTime = SystemClock.elapsedRealtime();
        if (isMainThread()) {
            innerDXViewShow(success, curTime, errCode);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    innerDXViewShow(success, curTime, errCode);
                }
            });
        }
    }

    private void innerDXViewShow(boolean success, long curTime, String errCode) {
        if (mEnded || mDXShow) {
            return;
        }
        mDXShow = true;
        if (success) {
            mDXShowTime = curTime - mBuildTime;
            checkCommitFull();
        } else {
            mEnded = true;
            MiniDXWidgetReportUtil.commitFirstRenderFail(mInfo, "dx", errCode);
        }
    }

    public void jsReady(final boolean success, final String errCode) {
        if (!sEnablePerfReporter) {
            return;
        }
        final long curTime = SystemClock.elapsedRealtime();

        if (isMainThread()) {
            innerJSReady(success, curTime, errCode);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    innerJSReady(success, curTime, errCode);
                }
            });
        }
    }

    private void innerJSReady(boolean success, long curTime, String errCode) {
        if (mEnded || mJsReady) {
            return;
        }
        mJsReady = true;
        if (success) {
            mJsReadyTime = curTime - mBuildTime;
            checkCommitFull();
        } else {
            mEnded = true;
            MiniDXWidgetReportUtil.commitFirstRenderFail(mInfo, "js", errCode);
        }
    }

    public void failDataNull() {
        if (!sEnablePerfReporter) {
            return;
        }
        // Records no time. It only ends the session and reports the failure.
        if (isMainThread()) {
            innerFailDataNull();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    innerFailDataNull();
                }
            });
        }
    }

    private void innerFailDataNull() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        MiniDXWidgetReportUtil.commitFirstRenderFail(mInfo, "dataNull", null);
        // Unlike the other failures, a null-data failure also raises a downgrade alarm, with that
        // method's default code.
        MiniDXWidgetReportUtil.alarmDXWidgetDowngrade(mInfo, "dataNull");
    }

    // 三者都完成后，以最后完成的一方作为总耗时和状态
    private void checkCommitFull() {
        // Runs after every successful signal but commits only when all three flags are set.
        if (mMiniAppReady && mJsReady && mDXShow) {
            long miniAppReadyTime = mMiniAppReadyTime;
            long dxShowTime = mDXShowTime;
            long fullTime;
            String state;
            // Picks the largest of the three times. For example, app 300, dx 200, js 500: app
            // beats dx, then loses to js, giving 500 and "jsSuccess". Ties fall to the
            // later-checked signal: app 400, dx 400, js 100 gives "dxSuccess".
            if (miniAppReadyTime > dxShowTime) {
                // The local dxShowTime is reused to hold the JS time here. The mDXShowTime field
                // still goes unchanged into the commit.
                dxShowTime = mJsReadyTime;
                if (miniAppReadyTime > dxShowTime) {
                    fullTime = miniAppReadyTime;
                    state = "miniAppSuccess";
                } else {
                    fullTime = dxShowTime;
                    state = "jsSuccess";
                }
            } else {
                if (dxShowTime > mJsReadyTime) {
                    fullTime = dxShowTime;
                    state = "dxSuccess";
                } else {
                    fullTime = mJsReadyTime;
                    state = "jsSuccess";
                }
            }
            MiniDXWidgetReportUtil.commitFirstRenderSuccess(mInfo, fullTime, state, mMiniAppReadyTime, mDXShowTime, mJsReadyTime, mStartTime - mBuildTime);
            // Set after committing, so every later callback returns early.
            mEnded = true;
        }
    }

    private boolean isMainThread() {
        // Compares thread identity with the main looper's thread to decide whether to run inline
        // or post.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
