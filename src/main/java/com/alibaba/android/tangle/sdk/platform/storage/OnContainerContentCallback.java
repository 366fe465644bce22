/*
 * Answers a read of container content from the local delta store (DeltaStorage): onSuccess with
 * the content of each container asked for, keyed by container id (one entry for a single
 * container, every stored container for getAllContainerContents), or onFailure with a SyncError2.
 */
package com.alibaba.android.tangle.sdk.platform.storage;

import java.util.HashMap;

import taurus.SyncError2;

public abstract class OnContainerContentCallback {

    /**
     * success
     * @param contents container id to content
     */
    public abstract void onSuccess(HashMap<String, String> contents);

    /**
     * failed
     * @param error error
     */
    public abstract void onFailure(SyncError2 error);
}
