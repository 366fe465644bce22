/*
 * Logs each request cache action through MiniLogger and commits one RuntimeStatistics record for
 * it, tagged with the app id, action and request type. Success records use code 0 with no message
 * and carry the measured sizes, proportion and cost. Failure records use code -1 with the
 * exception message.
 */
package com.alibaba.lightapp.runtime.cache.request;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;

/**
 * 本类主要实现了对请求缓存上报的实现
 */
public class RequestCacheReporterImpl {

    private static final String TAG = "RequestCacheReporterImpl";

    public void reportSuccess(String appId, String key, int action, String requestType, int dataSize, long cacheSizeAfterAction, double cacheProportion, long costTime) {
        MiniLogger.traceApi(TAG, "[+] cache action type =", action, ", reqType =", requestType, "success, miniAppId =", appId,
                ", key =", key,
                ", dataSize =", dataSize,
                ", cache size after action =", cacheSizeAfterAction,
                ", cache proportion =", cacheProportion,
                ", cost time =", costTime);
        RuntimeStatistics.commitMiniappRequestCache(appId,
                0,
                null,
                key,
                action,
                requestType,
                dataSize,
                cacheSizeAfterAction,
                cacheProportion,
                costTime
        );
    }

    public void reportException(SnapshotException e, String appId, String key, int action, String requestType) {
        // A null exception is dropped without logging or committing anything.
        if(e == null) {
            return;
        }
        MiniLogger.traceApi(TAG, "[-] cache action type =", action, ", reqType =", requestType, "exception, miniAppId =", appId,
                ", code =", e.getErrorCode(),
                ", msg: ", e.getMessage());
        // The exception's own error code appears only in the trace log. The statistics record
        // always gets -1 as its code and -1 in every numeric field, and it receives the key even
        // though the log omits it.
        RuntimeStatistics.commitMiniappRequestCache(appId,
                -1,
                e.getMessage(),
                key,
                action,
                requestType,
                -1,
                -1,
                -1,
                -1
        );
    }

}
