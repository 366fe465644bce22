/*
 * Outcome of handing a SyncRequest to the collaboration (tangle) SDK: onSuccess with the filled
 * acknowledgement, or onFailure with it and the error.
 */
package taurus;

public abstract class SyncResultCallback {

    public abstract void onSuccess(SyncAckHolder ack);

    public abstract void onFailure(SyncAckHolder ack, SyncError2 error);
}
