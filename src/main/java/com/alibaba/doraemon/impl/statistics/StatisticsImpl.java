/*
 * The STATISTICS artifact. Events and monitor points go to the app's statistics log through
 * Tracker2; durations are timed here between startDurationStatistics and endDurationStatistics
 * and committed as a value in milliseconds; a page that is skipped is not reported on leave.
 */
package com.alibaba.doraemon.impl.statistics;

import android.app.Activity;
import android.os.SystemClock;

import com.alibaba.doraemon.statistics.Statistics;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import taurus.Tracker2;

public class StatisticsImpl implements Statistics {

    public static final String ARTIFACT = "STATISTICS";

    private final Map<String, Long> mDurationStarts = new ConcurrentHashMap<String, Long>();
    private final Map<Activity, Boolean> mSkippedPages = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    private static Tracker2 tracker() {
        return Tracker2.getInstance();
    }

    @Override
    public void ctrlClicked(String event) {
        tracker().ctrlClicked(event);
    }

    @Override
    public void ctrlClicked(String event, Map<String, String> args) {
        tracker().ctrlClicked(event, args);
    }

    @Override
    public void ctrlClicked(String page, String event, Map<String, String> args) {
        tracker().ctrlClicked(page, event, args);
    }

    @Override
    public void customEvent(String page, String event, Map<String, String> args) {
        tracker().customEvent(page, event, args);
    }

    @Override
    public void skipPage(Activity activity) {
        if (activity != null) {
            mSkippedPages.put(activity, Boolean.TRUE);
        }
    }

    @Override
    public void leavePage(Activity activity, String pageName, Map<String, String> args) {
        if (activity != null && mSkippedPages.remove(activity) != null) {
            return;
        }
        tracker().leavePage(activity, pageName != null ? pageName
                : (activity != null ? activity.getClass().getSimpleName() : null), args);
    }

    @Override
    public void register(String module, String point, Object dimensionSet, Object measureSet) {
        tracker().register(module, point, dimensionSet, measureSet);
    }

    @Override
    public void commit(String module, String point, Object dimensionValues, Object measureValues) {
        tracker().commit(module, point, dimensionValues, measureValues);
    }

    @Override
    public void commit(String module, String point, double value) {
        tracker().commit(module, point, null, value);
    }

    @Override
    public void registerMeasure(String module, String point, String unit) {
        tracker().register(module, point, null, unit);
    }

    @Override
    public void registerStatEvent(String module, String point, Set<String> dimensions, Set<String> measures) {
        tracker().register(module, point, dimensions, measures);
    }

    @Override
    public void commitStatEvent(String module, String point, Map<String, String> dimensions, Map<String, Double> values) {
        tracker().commit(module, point, dimensions, values);
    }

    @Override
    public void commitCountEvent(String module, String point, double delta) {
        tracker().commitCountEvent(module, point, delta);
    }

    @Override
    public void commitCountEvent(String module, String point, String arg, double delta) {
        tracker().commitCountEvent(module, point, arg, delta);
    }

    @Override
    public void commitRateSuccess(String module, String point) {
        tracker().commitRateSuccess(module, point);
    }

    @Override
    public void commitRateSuccess(String module, String point, String arg) {
        tracker().commitRateSuccess(module, point, arg);
    }

    @Override
    public void commitRateFail(String module, String point, String errorCode, String errorMsg) {
        tracker().commitRateFail(module, point, errorCode, errorMsg);
    }

    @Override
    public void commitRateFail(String module, String point, String arg, String errorCode, String errorMsg) {
        tracker().commitRateFail(module, point, arg, errorCode, errorMsg);
    }

    @Override
    public void commitFaultEvent(int faultCode) {
        tracker().commitFaultEvent(faultCode);
    }

    @Override
    public void startDurationStatistics(String module, String point, String key) {
        mDurationStarts.put(module + "/" + point + "/" + key, SystemClock.elapsedRealtime());
    }

    @Override
    public void endDurationStatistics(String module, String point, String key) {
        Long start = mDurationStarts.remove(module + "/" + point + "/" + key);
        if (start != null) {
            tracker().commit(module, point, key, (double) (SystemClock.elapsedRealtime() - start));
        }
    }

    @Override
    public Object getUnifyStatistics(int type) {
        return UnifyStatisticsHolder.get(type);
    }
}
