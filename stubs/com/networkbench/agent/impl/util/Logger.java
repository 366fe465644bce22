/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): the agent log, written to the Android log.
 */
package com.networkbench.agent.impl.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
