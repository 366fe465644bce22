/*
 * Acknowledgement slot of one sync batch handed to the collaboration (tangle) SDK: the SDK fills it
 * and passes it back through SyncResultCallback.
 */
package taurus;

public final class SyncAckHolder {
}
