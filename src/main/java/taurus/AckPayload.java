/*
 * The reply model a push handler hands back with a successful acknowledgement
 * (ReceiverMessageHandler.a_2.success(AckPayload)); PushReceiver encodes it with the push's own
 * codec as the response payload. Handlers that answer with data extend it with their fields.
 */
package taurus;

public class AckPayload {
}
