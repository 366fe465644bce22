/*
 * Stand-in for the EMM sandbox SDK, a device-management engine that no registry serves: its log filter, which decides which of its lines are printed.
 */
package com.zenraria.emm.support.log;

public final class BaseLog {

    public interface LogFilter {
        boolean isLoggable(int priority, String tag, String msg);
    }

    private static volatile LogFilter logFilter;

    private BaseLog() {
    }

    public static void setLogFilter(LogFilter filter) {
        logFilter = filter;
    }

    public static boolean isLoggable(int priority, String tag, String msg) {
        LogFilter filter = logFilter;
        return filter == null || filter.isLoggable(priority, tag, msg);
    }
}
