/*
 * Performance points of opening a mini app in the container: each open gets a trace id, and each
 * stage (open action, keep-alive reuse, ...) is recorded with its time under that id to the
 * mini-app performance log.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class TheOnePerfDataReporter {

    private static final String TAG = "TheOnePerfDataReporter";
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private TheOnePerfDataReporter() {
    }

    /** A trace id unique in the process: the app id, the time and a sequence number. */
    public static String generateTraceId(String appId) {
        return appId + "_" + System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet();
    }

    public static void commit(String appId, String traceId, String stage, long timeMillis, Map<String, String> extra) {
        MiniLogger.tracePerf(TAG, "appId=", appId, "traceId=", traceId, "stage=", stage, "time=", timeMillis,
                "extra=", extra);
    }
}
