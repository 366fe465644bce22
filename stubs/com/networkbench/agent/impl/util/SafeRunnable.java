/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): a Runnable whose body (tryCatchRun) cannot throw out of run.
 */
package com.networkbench.agent.impl.util;

import android.util.Log;

public abstract class SafeRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            tryCatchRun();
        } catch (Throwable t) {
            Log.e("SafeRunnable", "task failed", t);
        }
    }

    public abstract void tryCatchRun();
}
