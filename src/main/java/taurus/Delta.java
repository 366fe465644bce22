/*
 * One delta (change) of a collaboration (tangle) container's history, as the SDK's native sync
 * engine holds it; a page of them makes a DeltasResult. The native side fills and reads it; the
 * Java side only passes it on.
 */
package taurus;

public final class Delta {
}
