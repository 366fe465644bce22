/*
 * Measures the network traffic of the app while one web page loads: start takes the app's
 * received and sent byte counters, end traces the difference and the load time for the page url.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.TrafficStats;
import android.os.Process;

public class TrafficMonitor {

    private long mStartRx = -1;
    private long mStartTx = -1;
    private long mStartTime;

    public void start() {
        int uid = Process.myUid();
        mStartRx = TrafficStats.getUidRxBytes(uid);
        mStartTx = TrafficStats.getUidTxBytes(uid);
        mStartTime = System.currentTimeMillis();
    }

    /** Nothing is traced before start, or when the system does not count traffic per app. */
    public void end(String url) {
        if (mStartTime == 0 || mStartRx == TrafficStats.UNSUPPORTED || mStartTx == TrafficStats.UNSUPPORTED) {
            return;
        }
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid) - mStartRx;
        long tx = TrafficStats.getUidTxBytes(uid) - mStartTx;
        long cost = System.currentTimeMillis() - mStartTime;
        RuntimeTrace.trace("H5", url, "TrafficMonitor", new Object[]{"rxBytes=", rx, " txBytes=", tx, " costMs=", cost});
        mStartTime = 0;
    }
}
