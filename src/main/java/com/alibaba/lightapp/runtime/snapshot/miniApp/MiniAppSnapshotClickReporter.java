/*
 * Records taps a user makes on a mini app's snapshot cover before the real page has replaced it.
 */
package com.alibaba.lightapp.runtime.snapshot.miniApp;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.impl.ClickableSnapshotCompositor;

public class MiniAppSnapshotClickReporter implements ClickableSnapshotCompositor.IClickReporter {

    private static final String TAG = "MiniAppSnapshotClickReporter";

    private final String mAppId;

    public MiniAppSnapshotClickReporter(String appId) {
        mAppId = appId;
    }

    @Override
    public void reportClick(float x, float y) {
        RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, "click", 0, x + "," + y);
        MiniLogger.traceApi(TAG, "snapshot clicked, appId =", mAppId, ", x =", x, ", y =", y);
    }
}
