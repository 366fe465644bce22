/*
 * Stand-in for LoggerFactory of the Alipay logging SDK (outside code that no registry serves):
 * the trace logger writes every line to Logcat under the caller's tag; the log context has no
 * product id configured.
 */
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.trace.TraceLogger;

public class LoggerFactory {

    private static final TraceLogger TRACE_LOGGER = new TraceLogger() {
        @Override
        public void verbose(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        @Override
        public void warn(String tag, Throwable throwable) {
            Log.w(tag, throwable);
        }

        @Override
        public void warn(String tag, String msg, Throwable throwable) {
            Log.w(tag, msg, throwable);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        @Override
        public void error(String tag, Throwable throwable) {
            Log.e(tag, "", throwable);
        }

        @Override
        public void error(String tag, String msg, Throwable throwable) {
            Log.e(tag, msg, throwable);
        }

        @Override
        public void print(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        @Override
        public void print(String tag, Throwable throwable) {
            Log.i(tag, "", throwable);
        }
    };

    private static final LogContext LOG_CONTEXT = new LogContext() {
        @Override
        public String getProductId() {
            return null;
        }
    };

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }
}
