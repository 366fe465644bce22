/*
 * A step that adjusts an RPC request (its headers or attributes) before or after its payload is
 * encoded.
 */
package taurus;

public interface RequestFilter {

    void filter(RpcRequestWrapper request);
}
