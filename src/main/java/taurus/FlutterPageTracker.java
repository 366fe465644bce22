/*
 * Turns Flutter page metrics into tracker records and errors into business error reports. Both
 * timing methods take the tracker named "pageLoad", open a stage of the same name, stamp it with
 * the uptime clock under a key that tells scroll and timing records apart, attach the values as
 * string tags, then call start. reportError fills an ErrorReport from its arguments with content
 * aggregation and a fixed version string (the page url as its first argument), then hands it to
 * ReportSender with the given Context.
 */
package taurus;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;

public class FlutterPageTracker {

    static String pageLoadEvent = "pageLoad";

    static String pageTimeStagesKey = "flutter_pageTimeStages";
    static String pageNameKey = "flutter_pageName";
    static String isFirstLoadKey = "flutter_isFirstLoad";
    static String pageCountKey = "flutter_pageCount";
    static String interactionTimeKey = "flutter_interactionTime";
    static String firstFrameTimeKey = "flutter_firstFrameTime";
    static String firstContentfulTimeKey = "flutter_firstContentfulTime";

    static String scrollInfoStagesKey = "flutter_scrollInfoStages";
    static String fpsAverageKey = "flutter_fpsAverage";
    static String slowTimeKey = "flutter_slowTime";
    static String scrollTimeKey = "flutter_scrollTime";

    public static void reportPageScroll(String pageName, String fps, double slowTime, double scrollTime) {
        Tracker3 tracker =
            DelegatingTrackerFactory.getInstance()
                                    .getTrackerNamed(pageLoadEvent);
        tracker.startStage(pageLoadEvent);
        // SystemClock.uptimeMillis is monotonic and excludes deep sleep, so the stamp orders
        // stages in time but is not a wall-clock time.
        tracker.putLong(scrollInfoStagesKey, SystemClock.uptimeMillis());
        tracker.addTag(pageNameKey, pageName);
        tracker.addTag(fpsAverageKey, fps);
        // Numbers become tags through toString, for example 12.5 becomes "12.5"; fps already
        // arrives as text.
        tracker.addTag(slowTimeKey, Double.toString(slowTime));
        tracker.addTag(scrollTimeKey, Double.toString(scrollTime));
        tracker.start();
    }

    public static void reportPageTime(String pageName, int pageCount, boolean isFirstLoad, int interactionTime, int firstFramdTime, int firstContentTime) {
        Tracker3 tracker = DelegatingTrackerFactory.getInstance().getTrackerNamed(pageLoadEvent);
        tracker.startStage(pageLoadEvent);
        // Same tracker and stage name as the scroll report; only this key separates timing records
        // from scroll ones.
        tracker.putLong(pageTimeStagesKey, SystemClock.uptimeMillis());
        tracker.addTag(pageNameKey, pageName);
        tracker.addTag(isFirstLoadKey, Boolean.toString(isFirstLoad));
        tracker.addTag(pageCountKey, Integer.toString(pageCount));
        tracker.addTag(interactionTimeKey, Integer.toString(interactionTime));
        tracker.addTag(firstFrameTimeKey, Integer.toString(firstFramdTime));
        tracker.addTag(firstContentfulTimeKey, Integer.toString(firstContentTime));
        tracker.start();
    }

    public static void reportError(Context context, String errMsg, String pageUrl, String stack, String type) {
        ErrorReport bizErrorReport = new ErrorReport();
        bizErrorReport.aggregationType = AggregationType.CONTENT;
        bizErrorReport.type = type;
        bizErrorReport.message = errMsg;
        bizErrorReport.extra1 = pageUrl; //错误的页面地址
        bizErrorReport.errorMessage = stack;
        bizErrorReport.version = "1.0.0.0";
        // Records the thread that calls reportError.
        bizErrorReport.thread = Thread.currentThread();
        ReportSender.getInstance().send(context, bizErrorReport);
    }
}
