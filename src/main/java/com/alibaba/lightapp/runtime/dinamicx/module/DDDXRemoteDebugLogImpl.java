/*
 * Adapts RemoteDebugLog to DXLogger by mapping each level, from v through e, to the matching
 * traceV through traceE call. Every call passes this class's tag first and the caller's tag
 * second, followed by the message parts. The parts are passed on unchanged, so format strings are
 * not filled in here.
 */
package com.alibaba.lightapp.runtime.dinamicx.module;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;

import taurus.RemoteDebugLog;

public class DDDXRemoteDebugLogImpl implements RemoteDebugLog {
    private static final String TAG = "DDDXRemoteDebugLogImpl";
    /**
     * The varargs overloads take any number of message strings and hand the array on at the same
     * level.
     */
    @Override
    public void logv(String tag, String... msg) {
        DXLogger.traceV(TAG, tag, msg);
    }

    @Override
    public void logd(String tag, String... msg) {
        DXLogger.traceD(TAG, tag, msg);
    }

    @Override
    public void logi(String tag, String... msg) {
        DXLogger.traceI(TAG, tag, msg);
    }

    @Override
    public void logw(String tag, String... msg) {
        DXLogger.traceW(TAG, tag, msg);
    }

    @Override
    public void loge(String tag, String... msg) {
        DXLogger.traceE(TAG, tag, msg);
    }

    /**
     * When a single String message is passed, Java picks this fixed-arity overload over the
     * varargs one.
     */
    @Override
    public void logv(String tag, String msg) {
        DXLogger.traceV(TAG, tag, msg);
    }

    @Override
    public void logd(String tag, String msg) {
        DXLogger.traceD(TAG, tag, msg);
    }

    @Override
    public void logi(String tag, String msg) {
        DXLogger.traceI(TAG, tag, msg);
    }

    @Override
    public void logw(String tag, String msg) {
        DXLogger.traceW(TAG, tag, msg);
    }

    @Override
    public void loge(String tag, String msg) {
        DXLogger.traceE(TAG, tag, msg);
    }

    /**
     * Two trailing Strings resolve to this overload, and format is logged as text beside arg
     * rather than applied to it.
     */
    @Override
    public void logv(String tag, String format, String arg) {
        DXLogger.traceV(TAG, tag, format, arg);
    }

    @Override
    public void logd(String tag, String format, String arg) {
        DXLogger.traceD(TAG, tag, format, arg);
    }

    @Override
    public void logi(String tag, String format, String arg) {
        DXLogger.traceI(TAG, tag, format, arg);
    }

    @Override
    public void logw(String tag, String format, String arg) {
        DXLogger.traceW(TAG, tag, format, arg);
    }

    @Override
    public void loge(String tag, String format, String arg) {
        DXLogger.traceE(TAG, tag, format, arg);
    }

    /**
     * The Throwable is forwarded as its own argument. Only the warn and error levels have an
     * overload that accepts one.
     */
    @Override
    public void logw(String tag, String msg, Throwable tr) {
        DXLogger.traceW(TAG, tag, msg, tr);
    }

    @Override
    public void loge(String tag, String msg, Throwable tr) {
        DXLogger.traceE(TAG, tag, msg, tr);
    }
}
