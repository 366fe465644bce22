/*
 * Counts the web page containers (CommonWebViewActivity, the immersive web fragment) that are open
 * at a time: each one calls open when it is created and close when it is destroyed.
 */
package com.alibaba.lightapp.runtime.activity;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class WebViewController {
    private static final String TAG = "WebViewController";
    private static final AtomicInteger sOpenCount = new AtomicInteger();

    public static void open() {
        MiniLogger.tracePerf(TAG, "open, count=", sOpenCount.incrementAndGet());
    }

    public static void close() {
        int count = sOpenCount.decrementAndGet();
        if (count < 0) {
            sOpenCount.set(0);
            count = 0;
        }
        MiniLogger.tracePerf(TAG, "close, count=", count);
    }
}
