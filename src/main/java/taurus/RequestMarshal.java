/*
 * A request of the IM RPC that is an object of its own rather than a plain body: the codec encodes
 * it as it is (RpcRequestCondition.getRequestMarshal).
 */
package taurus;

public interface RequestMarshal {
}
