/*
 * Answers DeltaStorage.getPendingAndAckDeltas: onSuccess with the container's deltas still waiting
 * to be sent (pending) and those the server has acknowledged (ack), or onFailure with a SyncError2.
 */
package com.alibaba.android.tangle.sdk.platform.storage;

import java.util.ArrayList;

import taurus.DeltaMeta;
import taurus.SyncError2;

public abstract class OnGetPendingDeltasAndAckDeltasCallback {

    /**
     * success
     * @param pendingDeltas deltas in the pending queue
     * @param ackDeltas     acknowledged deltas
     */
    public abstract void onSuccess(ArrayList<DeltaMeta> pendingDeltas, ArrayList<DeltaMeta> ackDeltas);

    /**
     * failed
     * @param error error
     */
    public abstract void onFailure(SyncError2 error);
}
