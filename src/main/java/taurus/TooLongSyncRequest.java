/*
 * Notice that the sync channel dropped a collaboration batch as too long, as
 * SyncHandler.receiveMessageTooLong2 hands it to the SDK so that it fetches the gap itself.
 */
package taurus;

public final class TooLongSyncRequest {
}
