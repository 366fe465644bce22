/*
 * Reports failed snapshot encryption (90004) or decryption (90005) of a mini app to the snapshot
 * status statistics.
 */
package com.alibaba.lightapp.runtime.snapshot.miniApp;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.impl.StatisticsSnapshotCrypto;

public class MiniAppSnapshotCryptoReporter implements StatisticsSnapshotCrypto.IReporter {

    private static final String TAG = "MiniAppSnapshotCryptoReporter";

    @Override
    public void reportCryptoError(String appId, boolean encrypt) {
        String action = encrypt ? "encrypt" : "decrypt";
        RuntimeStatistics.commitMiniappSnapshotStatus(appId, action, encrypt ? 90004 : 90005);
        MiniLogger.traceApi(TAG, action, "fail, appId =", appId);
    }
}
