/*
 * Answers the sync stream for one batch: the receiver acknowledges it once processed
 * (onAckSuccess) or reports why it could not (onAckFailed, or fail for a batch it rejects at
 * once). The sync engine that delivered the batch provides the implementation.
 */
package com.alibaba.android.sync;

public abstract class SyncStreamAck {

    public abstract void onAckSuccess();

    public abstract void onAckFailed(String reason);

    /** Rejects the batch without processing it. */
    public void fail(String reason) {
        onAckFailed(reason);
    }
}
