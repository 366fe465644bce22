/*
 * The app's file log. Once TLogInitializer has started it, each call writes one line (time, level,
 * module, tag, message) to this process's log file in the log directory, and to Android's log;
 * before that, only to Android's log.
 */
package com.alibaba.taurus.tao.log;

import android.util.Log;

public class TLog {

    private TLog() {
    }

    public static void logv(String module, String tag, String msg) {
        log(LogLevel.V, module, tag, msg, null);
    }

    public static void logd(String module, String tag, String msg) {
        log(LogLevel.D, module, tag, msg, null);
    }

    public static void logi(String module, String tag, String msg) {
        log(LogLevel.I, module, tag, msg, null);
    }

    public static void logw(String module, String tag, String msg) {
        log(LogLevel.W, module, tag, msg, null);
    }

    public static void loge(String module, String tag, String msg) {
        log(LogLevel.E, module, tag, msg, null);
    }

    public static void loge(String module, String tag, String msg, Throwable throwable) {
        log(LogLevel.E, module, tag, msg, throwable);
    }

    private static void log(LogLevel level, String module, String tag, String msg, Throwable throwable) {
        String text = throwable == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(throwable);
        Log.println(priority(level), module + "." + tag, text);
        TLogInitializer.getInstance().write(level, module, tag, text);
    }

    private static int priority(LogLevel level) {
        switch (level) {
            case V:
                return Log.VERBOSE;
            case D:
                return Log.DEBUG;
            case I:
                return Log.INFO;
            case W:
                return Log.WARN;
            default:
                return Log.ERROR;
        }
    }
}
