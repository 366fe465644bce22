/*
 * Log hook of the ANR monitor: the app installs one Logger and the monitor writes its messages
 * through it.
 */
package com.alibaba.android.dingtalk.anrcanary.base.log;

public final class ACLog {

    public interface Logger {
        enum LogLevel {
            Verbose, Debug, Info, Warning, Error
        }

        void log(LogLevel level, String message);

        void log(LogLevel level, String message, Throwable t);
    }

    private static volatile Logger logger;

    private ACLog() {
    }

    public static void setLogger(Logger l) {
        logger = l;
    }

}
