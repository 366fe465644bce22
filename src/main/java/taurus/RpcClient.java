/*
 * Declares setting request headers and making RPC calls whose result is typed to the given class.
 * The deprecated overload takes RpcCallback2, whose errors carry no code.
 */
package taurus;

import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;

import java.util.HashMap;

public interface RpcClient {

    void setHeaders(HashMap<String, String> headers);

    <T> void invoke(RpcRequestCondition condition, Class<T> clazz, RpcTypedCallback<T> callback);

    @Deprecated
    <T> void invoke(RpcRequestCondition condition, Class<T> clazz, RpcCallback2<T> callback);

}
