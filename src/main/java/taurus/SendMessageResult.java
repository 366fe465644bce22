/*
 * The server's answer to a SendMessageParams, handed to SendMessageCallback.onSuccess. The native
 * side fills and reads it; the Java side only passes it on.
 */
package taurus;

public final class SendMessageResult {
}
