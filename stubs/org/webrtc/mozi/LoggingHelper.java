/*
 * Stand-in for the media engine's (WebRTC fork) log redirection, which no registry serves: the
 * injected Loggable receives every Logging message at or above its severity.
 */
package org.webrtc.mozi;

public final class LoggingHelper {
    private LoggingHelper() {
    }

    public static void injectLoggable(Loggable loggable, Logging.Severity severity) {
        Logging.injectLoggable(loggable, severity);
    }

    public static void deleteInjectedLoggable() {
        Logging.deleteInjectedLoggable();
    }
}
