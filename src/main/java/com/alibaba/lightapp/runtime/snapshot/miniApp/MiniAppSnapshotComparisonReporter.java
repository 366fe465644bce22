/*
 * Hands the result of comparing a mini app's new snapshot with the stored one to the statistics
 * and to whoever asked for the snapshot through MiniAppSnapshotUtil.removeAndTakeSnapshot.
 */
package com.alibaba.lightapp.runtime.snapshot.miniApp;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.impl.ComparableSnapshotCompositor;

public class MiniAppSnapshotComparisonReporter implements ComparableSnapshotCompositor.IReporter {

    private static final String TAG = "MiniAppSnapshotComparisonReporter";

    private final String mAppId;

    public MiniAppSnapshotComparisonReporter(String appId) {
        mAppId = appId;
    }

    @Override
    public void reportComparison(String snapshotName, boolean isSame, float diff) {
        RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, "compare", isSame ? 0 : 1, String.valueOf(diff));
        MiniLogger.traceApi(TAG, "compare, appId =", mAppId, ", same =", isSame, ", diff =", diff);
        MiniAppSnapshotUtil.dispatchSnapshotResult(mAppId, isSame, diff);
    }
}
