/*
 * A header name and its values that mark which transport produced a response; RpcResponse sets the
 * lwp value.
 */
package taurus;

public interface ProtocolConstants {
    String REQUEST_TYPE_HEADER = "Request-Type";
    String PROTOCOL_LWP = "lwp";
    String PROTOCOL_HTTP = "http";
}
