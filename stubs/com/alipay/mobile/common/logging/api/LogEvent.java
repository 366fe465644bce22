/*
 * Stand-in for LogEvent of the Alipay logging SDK (outside code that no registry serves), written from its callers:
 * one log line with its tag, level and message; toString is the line as written to the log.
 */
package com.alipay.mobile.common.logging.api;

public class LogEvent {

    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    protected final String tag;
    protected final Level level;
    protected final String message;

    public LogEvent(String tag, Level level, String message) {
        this.tag = tag;
        this.level = level;
        this.message = message;
    }

    @Override
    public String toString() {
        return "[" + level + "][" + tag + "] " + (message != null ? message : "");
    }
}
