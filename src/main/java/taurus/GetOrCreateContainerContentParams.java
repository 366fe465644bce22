/*
 * The request of the collaboration (tangle) SDK's native sync engine for fetching a collaboration
 * container's latest content, creating the container first when it does not exist, handed back
 * unchanged to GetOrCreateContainerContentCallback with the outcome. The native side fills and reads
 * it; the Java side only passes it on.
 */
package taurus;

public final class GetOrCreateContainerContentParams {
}
