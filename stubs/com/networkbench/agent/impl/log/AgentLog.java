/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): the agent log, written to the Android log.
 */
package com.networkbench.agent.impl.log;

import android.util.Log;

public final class AgentLog {
    private static final String TAG = "NBSAgent";

    private AgentLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
