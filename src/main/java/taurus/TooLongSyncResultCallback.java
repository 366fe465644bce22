/*
 * Outcome of a TooLongSyncRequest handed to the collaboration (tangle) SDK.
 */
package taurus;

public abstract class TooLongSyncResultCallback {

    public abstract void onSuccess();

    public abstract void onFailure(SyncError2 error);
}
