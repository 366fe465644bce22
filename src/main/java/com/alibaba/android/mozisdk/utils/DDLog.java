/*
 * DDLog: the meeting SDK's log facade. Every call goes to the Logger that the host set with
 * setLogger (or b(Logger)); with none set it goes to android.util.Log. The one-letter names are
 * the SDK's short forms: a = info (or an error with a throwable), b = error, c = warning, d = debug.
 */
package com.alibaba.android.mozisdk.utils;

import android.util.Log;

import java.util.Arrays;

public final class DDLog {

    /** Receives every line that DDLog writes. */
    public interface Logger {

        enum LogLevel {
            Debug, Info, Warning, Error
        }

        void log(LogLevel level, String tag, String message);
    }

    private static volatile Logger sLogger;

    /** Debug-level lines are written only while this is on (the default). */
    private static volatile boolean sDebugEnabled = true;

    private DDLog() {
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void b(Logger logger) {
        setLogger(logger);
    }

    /** Switches debug-level lines on or off; a session turns them on only in debug mode. */
    public static void a(boolean debugEnabled) {
        sDebugEnabled = debugEnabled;
    }

    public static void a(Logger.LogLevel level, String tag, String message) {
        if (level == Logger.LogLevel.Debug && !sDebugEnabled) {
            return;
        }
        Logger logger = sLogger;
        if (logger != null) {
            logger.log(level, tag, message);
            return;
        }
        String text = String.valueOf(message);
        switch (level) {
            case Debug:
                Log.d(tag, text);
                break;
            case Info:
                Log.i(tag, text);
                break;
            case Warning:
                Log.w(tag, text);
                break;
            default:
                Log.e(tag, text);
                break;
        }
    }

    private static String describe(String message, Throwable t) {
        if (t == null) {
            return message;
        }
        String trace = Log.getStackTraceString(t);
        return message == null ? trace : message + "\n" + trace;
    }

    public static void d(String tag, String message) {
        a(Logger.LogLevel.Debug, tag, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void i(String tag, String message) {
        a(Logger.LogLevel.Info, tag, message);
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void log(String tag, String message) {
        i(tag, message);
    }

    public static void logInfo(String tag, String message) {
        i(tag, message);
    }

    public static void logMessage(String tag, String message) {
        i(tag, message);
    }

    public static void a(String tag, String message) {
        i(tag, message);
    }

    public static void w(String tag, String message) {
        a(Logger.LogLevel.Warning, tag, message);
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void logWarning(String tag, String message) {
        w(tag, message);
    }

    public static void c(String tag, String message) {
        w(tag, message);
    }

    public static void e(String tag, String message) {
        a(Logger.LogLevel.Error, tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        e(tag, describe(message, t));
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        e(tag, describe(message, t));
    }

    public static void b(String tag, String message) {
        e(tag, message);
    }

    public static void logError(String tag, String message) {
        e(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        e(tag, describe(message, t));
    }

    public static void errorWithCause(String tag, String message, Throwable t) {
        e(tag, describe(message, t));
    }

    public static void a(String tag, String message, Throwable t) {
        e(tag, describe(message, t));
    }

    public static void a(String tag, Throwable t) {
        e(tag, describe(null, t));
    }

    public static void logException(String tag, Throwable t) {
        a(tag, t);
    }

    public static void exception(String tag, Throwable t) {
        a(tag, t);
    }

    public static void printThrowable(String tag, Throwable t) {
        a(tag, t);
    }

    public static void logArgs(String tag, Object[] args) {
        i(tag, Arrays.toString(args));
    }

    private static String join(Object[] parts) {
        if (parts == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void d(String tag, Object... parts) {
        d(tag, join(parts));
    }

    public static void debug(String tag, Object... parts) {
        debug(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        i(tag, join(parts));
    }

    public static void info(String tag, Object... parts) {
        info(tag, join(parts));
    }

    public static void log(String tag, Object... parts) {
        log(tag, join(parts));
    }

    public static void logInfo(String tag, Object... parts) {
        logInfo(tag, join(parts));
    }

    public static void logMessage(String tag, Object... parts) {
        logMessage(tag, join(parts));
    }

    public static void a(String tag, Object... parts) {
        a(tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        w(tag, join(parts));
    }

    public static void warn(String tag, Object... parts) {
        warn(tag, join(parts));
    }

    public static void logWarning(String tag, Object... parts) {
        logWarning(tag, join(parts));
    }

    public static void c(String tag, Object... parts) {
        c(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        e(tag, join(parts));
    }

    public static void error(String tag, Object... parts) {
        error(tag, join(parts));
    }

    public static void b(String tag, Object... parts) {
        b(tag, join(parts));
    }

    public static void logError(String tag, Object... parts) {
        logError(tag, join(parts));
    }

    /** Short form of dumpStack, written after a line that reports an unexpected state. */
    public static void a() {
        dumpStack();
    }

    public static void dumpStack() {
        d("DDLog", Log.getStackTraceString(new Throwable("dumpStack")));
    }
}
