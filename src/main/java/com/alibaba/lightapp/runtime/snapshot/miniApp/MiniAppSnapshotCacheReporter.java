/*
 * Reports failed snapshot cache operations of a mini app (or mini widget) to the snapshot status
 * statistics, with the failing action and the store's error code.
 */
package com.alibaba.lightapp.runtime.snapshot.miniApp;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.impl.StatisticsSnapshotCache;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;

public class MiniAppSnapshotCacheReporter implements StatisticsSnapshotCache.IReporter {

    private static final String TAG = "MiniAppSnapshotCacheReporter";

    @Override
    public void reportCacheError(String appId, String action, String name, SnapshotException e) {
        RuntimeStatistics.commitMiniappSnapshotStatus(appId, action, e.getErrorCode(), e.getMessage());
        MiniLogger.traceApi(TAG, "cache", action, "fail, key =", name, ", msg =", e.getMessage());
    }
}
