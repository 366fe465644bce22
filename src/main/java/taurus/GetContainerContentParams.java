/*
 * The request of the collaboration (tangle) SDK's native sync engine for fetching a collaboration
 * container's content, handed back unchanged to GetContainerContentCallback with the outcome. The
 * native side fills and reads it; the Java side only passes it on.
 */
package taurus;

public final class GetContainerContentParams {
}
