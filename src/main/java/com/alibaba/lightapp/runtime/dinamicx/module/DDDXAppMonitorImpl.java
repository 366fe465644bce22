/*
 * Implements the AppMonitor callbacks by sending every counter, alarm and stat event to
 * DXLogger.trace under one tag. Each trace starts with the callback name and then lists the
 * arguments in order. Nothing is aggregated, sent elsewhere or kept between calls.
 */
package com.alibaba.lightapp.runtime.dinamicx.module;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;

import taurus.AppMonitor;

public class DDDXAppMonitorImpl implements AppMonitor {

    /**
     * Starts every trace line so that monitor entries can be told apart from the other adapters'
     * output.
     */
    private static final String TAG ="DDDXAppMonitorImpl";

    @Override
    public void counter_commit(String module, String monitorPoint, double value) {
        DXLogger.trace(TAG, "counter_commit", module, monitorPoint, value);
    }

    /**
     * The overloads with and without dimensionValueSet log the same callback name, so only the
     * argument count tells them apart.
     */
    @Override
    public void counter_commit(String module, String monitorPoint, String dimensionValueSet, double value) {
        DXLogger.trace(TAG, "counter_commit", module, monitorPoint, dimensionValueSet, value);
    }

    @Override
    public void alarm_commitSuccess(String module, String monitorPoint) {
        DXLogger.trace(TAG, "alarm_commitSuccess", module, monitorPoint);
    }

    @Override
    public void alarm_commitSuccess(String module, String monitorPoint, String dimensionValueSet) {
        DXLogger.trace(TAG, "alarm_commitSuccess", module, monitorPoint, dimensionValueSet);
    }

    @Override
    public void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        DXLogger.trace(TAG, "alarm_commitFail", module, monitorPoint, errorCode, errorMsg);
    }

    @Override
    public void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg, String dimensionValueSet) {
        DXLogger.trace(TAG, "alarm_commitFail", module, monitorPoint, errorCode, errorMsg, dimensionValueSet);
    }

    /**
     * No start time is stored, so stat_end computes no duration and each call stands alone.
     */
    @Override
    public void stat_begin(String module, String monitorPoint, String measure) {
        DXLogger.trace(TAG, "stat_begin", module, monitorPoint, measure);
    }

    @Override
    public void stat_end(String module, String monitorPoint, String measure) {
        DXLogger.trace(TAG, "stat_end", module, monitorPoint, measure);
    }

    @Override
    public void stat_commit(String module, String monitorPoint, double value) {
        DXLogger.trace(TAG, "stat_commit", module, monitorPoint, value);
    }
}
