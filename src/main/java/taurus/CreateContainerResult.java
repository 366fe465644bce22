/*
 * The server's answer to a CreateContainerParams (creating a collaboration container), handed to
 * CreateContainerCallback.onSuccess. The native side fills and reads it; the Java side only passes it
 * on.
 */
package taurus;

public final class CreateContainerResult {
}
