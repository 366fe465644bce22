/*
 * The STATISTICS artifact: usage and monitoring statistics of the app (clicks, pages, custom
 * events, counters, rates, durations and monitor points registered with their dimensions and
 * measures).
 */
package com.alibaba.doraemon.statistics;

import android.app.Activity;

import java.util.Map;
import java.util.Set;

public interface Statistics {
    void ctrlClicked(String event);

    void ctrlClicked(String event, Map<String, String> args);

    void ctrlClicked(String page, String event, Map<String, String> args);

    void customEvent(String page, String event, Map<String, String> args);

    void skipPage(Activity activity);

    void leavePage(Activity activity, String pageName, Map<String, String> args);

    void register(String module, String point, Object dimensionSet, Object measureSet);

    void commit(String module, String point, Object dimensionValues, Object measureValues);

    void commit(String module, String point, double value);

    void registerMeasure(String module, String point, String unit);

    void registerStatEvent(String module, String point, Set<String> dimensions, Set<String> measures);

    void commitStatEvent(String module, String point, Map<String, String> dimensions, Map<String, Double> values);

    void commitCountEvent(String module, String point, double delta);

    void commitCountEvent(String module, String point, String arg, double delta);

    void commitRateSuccess(String module, String point);

    void commitRateSuccess(String module, String point, String arg);

    void commitRateFail(String module, String point, String errorCode, String errorMsg);

    void commitRateFail(String module, String point, String arg, String errorCode, String errorMsg);

    void commitFaultEvent(int faultCode);

    void startDurationStatistics(String module, String point, String key);

    void endDurationStatistics(String module, String point, String key);

    Object getUnifyStatistics(int type);
}
