/*
 * Sends the outcome of each AppLink fallback cache action both to the MiniLogger trace and to
 * RuntimeStatistics, one record per call. Success records carry code "0", an empty message, and
 * the measured sizes and time. Failure records carry the exception's code and message.
 */
package com.alibaba.lightapp.runtime.cache.applink;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;

/**
 * AppLink fallback协议 页面快照缓存 上报实现类
 */
public class AppLinkFallbackCacheReporterImpl {

    private static final String TAG = "AppLinkFallbackCacheReporterImpl";

    public void reportSuccess(int action, String key, String appId, int dataSize, long cacheSizeAfterAction, double cacheProportion, long costTime) {
        MiniLogger.traceApi(TAG, "AppLinkFallbackCacheReporterImpl succ",
                "appId =", appId,
                ", key =", key,
                ", dataSize =", dataSize,
                ", cache size after action =", cacheSizeAfterAction,
                ", cache proportion =", cacheProportion,
                ", cost time =", costTime);

        // action is committed as its decimal string, so save's 0 becomes "0".
        RuntimeStatistics.commitAppLinkFallbackCache(
                String.valueOf(action),
                appId,
                "0",
                "",
                key,
                dataSize,
                cacheSizeAfterAction,
                cacheProportion,
                costTime
        );
    }

    public void reportException(int action, SnapshotException e, String appId, String key) {
        // A null exception produces neither a log line nor a statistics record.
        if(e == null) {
            return;
        }

        MiniLogger.traceApi(TAG, "AppLinkFallbackCacheReporterImpl exception",
                ", appId =", appId,
                ", key =", key,
                ", code =", e.getErrorCode(),
                ", msg: ", e.getMessage());

        // Unlike the success path, the data size, cache size, proportion and cost fields are fixed
        // at -1 instead of measured.
        RuntimeStatistics.commitAppLinkFallbackCache(
                String.valueOf(action),
                appId,
                String.valueOf(e.getErrorCode()),
                e.getMessage(),
                key,
                -1,
                -1,
                -1,
                -1
        );
    }

}
