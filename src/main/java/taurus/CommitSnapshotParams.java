/*
 * The request of the collaboration (tangle) SDK's native sync engine for adding a snapshot to a
 * collaboration container, handed back unchanged to CommitSnapshotCallback with the outcome. The
 * native side fills and reads it; the Java side only passes it on.
 */
package taurus;

public final class CommitSnapshotParams {
}
