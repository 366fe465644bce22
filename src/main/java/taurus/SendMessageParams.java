/*
 * The request that the collaboration (tangle) SDK sends to the server, handed back unchanged to
 * SendMessageCallback with the outcome. The native side fills and reads it; the Java side only
 * passes it on.
 */
package taurus;

public final class SendMessageParams {
}
