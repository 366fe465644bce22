/*
 * Answers DeltaStorage.getSnapshot: onSuccess with the container's stored snapshot (null when none
 * was saved), or onFailure with a SyncError2.
 */
package com.alibaba.android.tangle.sdk.platform.storage;

import taurus.SnapshotMeta;
import taurus.SyncError2;

public abstract class OnContainerSnapshotCallback {

    /**
     * success
     * @param snapshot snapshot of the container, or null
     */
    public abstract void onSuccess(SnapshotMeta snapshot);

    /**
     * failed
     * @param error error
     */
    public abstract void onFailure(SyncError2 error);
}
