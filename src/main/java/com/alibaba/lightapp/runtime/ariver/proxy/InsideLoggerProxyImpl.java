/*
 * Adapts the TraceLogger interface to MiniLogger, passing each call's own tag under a fixed
 * framework tag. Each level method wraps its arguments in an InsideTraceLogEvent and hands the
 * event's string form to printTheOneRiverLog, which writes only when TheOneLoggerManager allows
 * the chosen level. Levels are remapped: verbose is written at D, debug, info and warn at W, and
 * error at E. Methods that take a Throwable first pass its stack text to ThrowableListener,
 * whether or not the line is then written.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.util.Log;

import com.alibaba.lightapp.runtime.ariver.manager.TheOneLoggerManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.crash.ThrowableListener;
import com.alipay.mobile.nebulax.inside.visuallog.InsideTraceLogEvent;

import taurus.StringUtils2;

public class InsideLoggerProxyImpl implements TraceLogger {
    private static final String TAG = "InsideFramework";

    @Override
    public void verbose(String s, String s1) {
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.VERBOSE, s1, null);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.D, s, logEvent.toString(), null);
    }

    @Override
    public void debug(String s, String s1) {
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.DEBUG, s1, null);
        // Debug and info are raised to W, so they are written whenever W-level lines are.
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, s, logEvent.toString(), null);
    }

    @Override
    public void info(String s, String s1) {
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.INFO, s1, null);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, s, logEvent.toString(), null);
    }

    @Override
    public void warn(String s, String s1) {
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.WARN, s1, null);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, s, logEvent.toString(), null);
    }

    @Override
    public void warn(String s, Throwable throwable) {
        // The stack text reaches ThrowableListener before the level check, so it is processed even
        // when W lines are not written.
        String stackTraceString = LoggingUtil.throwableToString(throwable);
        ThrowableListener.processThrowable(stackTraceString);
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.WARN, null, stackTraceString);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, s, logEvent.toString(), null);
    }

    @Override
    public void warn(String s, String s1, Throwable throwable) {
        String stackTraceString = LoggingUtil.throwableToString(throwable);
        ThrowableListener.processThrowable(stackTraceString);
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.WARN, s1, stackTraceString);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, s, logEvent.toString(), null);
    }

    @Override
    public void error(String s, String s1) {
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.ERROR, s1, null);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.E, s, logEvent.toString(), null);
    }

    @Override
    public void error(String s, Throwable throwable) {
        String stackTraceString = LoggingUtil.throwableToString(throwable);
        ThrowableListener.processThrowable(stackTraceString);
        // Unlike the three-argument form, the stack text fills the event's message slot and the
        // stack slot is null. The raw throwable is also passed on, so its stack is appended once
        // more to the written line.
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.ERROR, stackTraceString, null);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.E, s, logEvent.toString(), throwable);
    }

    @Override
    public void error(String s, String s1, Throwable throwable) {
        String stackTraceString = LoggingUtil.throwableToString(throwable);
        ThrowableListener.processThrowable(stackTraceString);
        LogEvent logEvent = new InsideTraceLogEvent(s, LogEvent.Level.ERROR, s1, stackTraceString);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.E, s, logEvent.toString(), throwable);
    }

    @Override
    public void print(String s, String s1) {
        // print skips the event wrapper and writes the raw message at D.
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.D, s, s1, null);
    }

    @Override
    public void print(String s, Throwable throwable) {
        // No message is passed, so the written line carries the throwable's stack text after the
        // marker.
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.D, s, null, throwable);
    }

    /**
     * Returns whether the line was written, though no caller here uses the result. With a
     * throwable, the message, a marker and Log.getStackTraceString are joined into one trace
     * entry.
     */
    private boolean printTheOneRiverLog(TheOneLoggerManager.LEVEL level, String tag, String msg, Throwable e) {
        if (TheOneLoggerManager.getInstance().shouldLog(level)) {
            if (e != null) {
                MiniLogger.trace(TAG, tag, StringUtils2.join(msg, "&throwable:", Log.getStackTraceString(e)));
            } else {
                MiniLogger.trace(TAG, tag, msg);
            }
            return true;
        }
        return false;
    }
}
