/*
 * The server's answer to a GetContainerContentParams (fetching a collaboration container's content),
 * handed to GetContainerContentCallback.onSuccess. The native side fills and reads it; the Java side
 * only passes it on.
 */
package taurus;

public final class GetContainerContentResult {
}
