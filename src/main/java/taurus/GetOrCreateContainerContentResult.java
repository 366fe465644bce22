/*
 * The server's answer to a GetOrCreateContainerContentParams (fetching a collaboration container's
 * latest content, creating the container first when it does not exist), handed to
 * GetOrCreateContainerContentCallback.onSuccess. The native side fills and reads it; the Java side
 * only passes it on.
 */
package taurus;

public final class GetOrCreateContainerContentResult {
}
