/*
 * Marker of an IDL RPC service interface: the RPC client builds a proxy for each interface that
 * extends it and sends every call to the server.
 */
package taurus;

public interface IdlService {
}
