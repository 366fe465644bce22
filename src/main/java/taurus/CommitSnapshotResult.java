/*
 * The server's answer to a CommitSnapshotParams (adding a snapshot to a collaboration container),
 * handed to CommitSnapshotCallback.onSuccess. The native side fills and reads it; the Java side only
 * passes it on.
 */
package taurus;

public final class CommitSnapshotResult {
}
