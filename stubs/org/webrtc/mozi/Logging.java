/*
 * Stand-in for the media engine's (WebRTC fork) log, which no registry serves: messages at or above
 * the severity set with enableLogToDebugOutput (info until then) go to Android's log, and those at
 * or above the injected Loggable's severity go to it as well.
 */
package org.webrtc.mozi;

import android.util.Log;

public class Logging {

    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static volatile Severity minSeverity = Severity.LS_INFO;
    private static volatile Loggable loggable;
    private static volatile Severity loggableSeverity = Severity.LS_INFO;

    static void injectLoggable(Loggable injected, Severity severity) {
        loggableSeverity = severity;
        loggable = injected;
    }

    static void deleteInjectedLoggable() {
        loggable = null;
    }

    public static void enableLogToDebugOutput(Severity severity) {
        minSeverity = severity;
    }

    public static void d(String tag, String message) {
        log(Severity.LS_INFO, Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(Severity.LS_INFO, Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Severity.LS_WARNING, Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        log(Severity.LS_ERROR, Log.ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        log(Severity.LS_ERROR, Log.ERROR, tag, message + ": " + Log.getStackTraceString(e));
    }

    private static void log(Severity severity, int priority, String tag, String message) {
        Loggable injected = loggable;
        if (injected != null && severity.ordinal() >= loggableSeverity.ordinal()) {
            injected.onLogMessage(String.valueOf(message), severity, tag);
        }
        if (severity.ordinal() >= minSeverity.ordinal()) {
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
