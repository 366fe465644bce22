/*
 * Reports how a write, delete or query of the local delta store (DeltaStorage) ended: onSuccess
 * once the operation is done, or onFailure with a SyncError2. Deltas that a query loads reach the
 * container's DeltaChangeListener, not this callback.
 */
package com.alibaba.android.tangle.sdk.platform.storage;

import taurus.SyncError2;

public abstract class OnStorageCallback {

    /**
     * success
     */
    public abstract void onSuccess();

    /**
     * failed
     * @param error error
     */
    public abstract void onFailure(SyncError2 error);
}
