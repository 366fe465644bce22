/*
 * The server's answer to a GetLatestContainerContentParams (fetching a collaboration container's
 * latest content), handed to GetLatestContainerContentCallback.onSuccess. The native side fills and
 * reads it; the Java side only passes it on.
 */
package taurus;

public final class GetLatestContainerContentResult {
}
