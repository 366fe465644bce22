/*
 * Tracks the load time of one mini widget and watches for long white screens. start records the
 * start time and posts two main-thread checks, at 4 s and at 8 s. First render success, a render
 * exception, a page init failure or destroy cancel both checks. All of these except destroy also
 * commit a statistic with the elapsed time. The first check falls back the widget and cancels the
 * second check when either gray switch for the app is on.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;

import taurus.MainThreadHandler3;
import taurus.StringUtils4;
import taurus.WidgetInfo;

/**
 * 用于记录单个Mini组件的性能数据
 */
public class MiniWidgetPerfReporter {

    private static final String TAG = "MiniWidgetPerfReporter";

    private static final int FIRST_WHITE_DETECT_DELAY_MILLIS = 4000;
    private static final int SECOND_WHITE_DETECT_DELAY_MILLIS = 8000;

    private WidgetInfo mInfo;
    private MiniWidget mWidget;

    /**
     * -1 means start has not been called, and firstRenderSuccess ignores calls while the value is
     * negative.
     */
    private long mStart = -1;

    private Runnable mFirstWhiteDetectTask = new Runnable() {
        @Override
        public void run() {
            MiniWidgetUtil.alarmFirstWhite(mInfo);

            if (mInfo != null) {
                // 两个灰度开关任一打开即生效
                String keyline = StringUtils4.concat("ga_506x_mw_long_down_", mInfo.appId);
                String keyNonline = StringUtils4.concat("ga_6014x_mw_down_", mInfo.appId, "_android");

                // Both keys are built from the app id, and either switch being on is enough. The
                // fallback then removes the 8 s check, so no second report follows, and it commits
                // with duration -1 instead of an elapsed time.
                if (RuntimeGrayReleaseManager.getInstance().isGrayOpen(keyline)
                        || SwitchManager.isGrayOpen(keyNonline)) {
                    // 直接降级
                    if (mWidget != null) {
                        mWidget.fallback("long load");
                    }

                    // 移除二次检测
                    MainThreadHandler3.getHandler().removeCallbacks(mSecondWhiteDetectTask);

                    // 上报
                    RuntimeStatistics.commitMiniWidgetPerf(mInfo, "firstWhiteDetect",
                            -1, null, null);
                }
            }
        }
    };

    private Runnable mSecondWhiteDetectTask = new Runnable() {
        @Override
        public void run() {
            MiniWidgetUtil.alarmSecondWhite(mInfo);

            // For example, with start at 1000 ms and this task running at about 9000 ms, the
            // reported duration is about 8000.
            long duration = System.currentTimeMillis() - mStart;
            RuntimeStatistics.commitMiniWidgetPerf(mInfo, "secondWhiteDetect",
                    duration, null, null);
        }
    };

    public MiniWidgetPerfReporter(WidgetInfo info, MiniWidget widget) {
        mInfo = info;
        mWidget = widget;
    }

    public void start() {
        mStart = System.currentTimeMillis();

        startWhiteDetect();

        MiniLogger.traceWidget(TAG, "start, info =", mInfo);
    }

    public void firstRenderSuccess() {
        if (mStart < 0) {
            MiniLogger.traceWidget(TAG, "firstRenderSuccess start time invalid, info =", mInfo);
            return;
        }

        // Cancelled before the commit, so a check that has not run yet cannot also report a white
        // screen.
        cancelWhiteDetect();

        long duration = System.currentTimeMillis() - mStart;
        RuntimeStatistics.commitMiniWidgetPerf(mInfo, "firstRenderSuccess",
                duration, null, null);

        MiniLogger.traceWidget(TAG, "firstRenderSuccess, info =", mInfo, ", time =", duration);
    }

    public void weexRenderException(String errorMessage, String bundleJS) {
        cancelWhiteDetect();

        long duration = System.currentTimeMillis() - mStart;
        RuntimeStatistics.commitMiniWidgetPerf(mInfo, "weexRenderException",
                duration, errorMessage, bundleJS);

        MiniLogger.traceWidget(TAG, "renderFail, info =", mInfo);
    }

    public void pageInitFail(String errorMessage, String bundleJS) {
        cancelWhiteDetect();

        long duration = System.currentTimeMillis() - mStart;
        RuntimeStatistics.commitMiniWidgetPerf(mInfo, "initPageFail",
                duration, errorMessage, bundleJS);

        MiniLogger.traceWidget(TAG, "pageInitFail, info =", mInfo);
    }

    /**
     * Only cancels the pending checks, so they cannot run after the widget is gone. No statistic
     * is committed.
     */
    public void destroy() {
        cancelWhiteDetect();

        MiniLogger.traceWidget(TAG, "destroy, info =", mInfo);
    }

    private void startWhiteDetect() {
        // Calling start twice queues each task twice, but removeCallbacks in cancelWhiteDetect
        // removes every pending copy.
        MainThreadHandler3.getHandler().postDelayed(mFirstWhiteDetectTask, FIRST_WHITE_DETECT_DELAY_MILLIS);
        MainThreadHandler3.getHandler().postDelayed(mSecondWhiteDetectTask, SECOND_WHITE_DETECT_DELAY_MILLIS);
    }

    private void cancelWhiteDetect() {
        MainThreadHandler3.getHandler().removeCallbacks(mFirstWhiteDetectTask);
        MainThreadHandler3.getHandler().removeCallbacks(mSecondWhiteDetectTask);
    }

}
