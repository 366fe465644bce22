/*
 * The IM module's RPC service (registered in IMModule): besides sending RPCs (RpcClient), it takes
 * the RPCs that the IM engine hands to the app by path and serves them through its local handlers;
 * returns whether a handler took the call.
 */
package taurus;

public interface ImRpcService {

    boolean dispatchRpc(String operatePath, byte[] request, RpcParams props, RpcListener<byte[]> callback);
}
