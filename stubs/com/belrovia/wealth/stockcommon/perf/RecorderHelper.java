/*
 * Stand-in for the wealth stock-common performance recorder (com.belrovia): times named events from
 * eventStart to eventEnd and logs each duration with the caller's format. It is initialised by
 * config only when a config turns it on, which nothing here does.
 */
package com.belrovia.wealth.stockcommon.perf;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RecorderHelper {
    private static final RecorderHelper INS = new RecorderHelper();

    private final Map<String, Long> starts = new HashMap<>();
    private boolean initedByConfig;

    public static RecorderHelper getIns() {
        return INS;
    }

    public boolean isInitedByConfig() {
        return initedByConfig;
    }

    public synchronized void eventStart(String event, String logFormat) {
        starts.put(event, SystemClock.elapsedRealtime());
    }

    public synchronized void eventEnd(String event, String logFormat) {
        Long start = starts.remove(event);
        if (start != null) {
            long cost = SystemClock.elapsedRealtime() - start;
            Log.i("RecorderHelper", (logFormat == null ? event : logFormat) + " cost " + cost + "ms");
        }
    }
}
