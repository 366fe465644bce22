/*
 * Stand-in for the conference media engine's (OWT) log, which no registry serves: messages go to
 * the logger the app installs with setLogger, or to Android's log while none is set; setOptCofLog
 * switches the log off and on.
 */
package owt.base.log;

import android.util.Log;

public final class OwtLog {

    public interface Logger {
        enum LogType { ALL, FIRE_EYE }

        enum LogLevel { Debug, Info, Warning, Error }

        void log(LogType type, LogLevel level, String tag, String msg);
    }

    private static volatile Logger logger;
    private static volatile boolean enabled = true;

    private OwtLog() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void setOptCofLog(boolean logEnabled) {
        enabled = logEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        log(Logger.LogType.ALL, Logger.LogLevel.Debug, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Logger.LogType.ALL, Logger.LogLevel.Info, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Logger.LogType.ALL, Logger.LogLevel.Warning, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Logger.LogType.ALL, Logger.LogLevel.Error, tag, msg);
    }

    public static void logThrowable(String tag, Throwable t) {
        e(tag, Log.getStackTraceString(t));
    }

    public static void log(Logger.LogType type, Logger.LogLevel level, String tag, String msg) {
        if (!enabled) {
            return;
        }
        Logger current = logger;
        if (current != null) {
            current.log(type, level, tag, msg);
            return;
        }
        int priority = level == Logger.LogLevel.Debug ? Log.DEBUG
                : level == Logger.LogLevel.Info ? Log.INFO
                : level == Logger.LogLevel.Warning ? Log.WARN : Log.ERROR;
        Log.println(priority, tag, String.valueOf(msg));
    }
}
