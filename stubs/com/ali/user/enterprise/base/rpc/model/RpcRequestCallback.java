/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * outcome of a login server request.
 */
package com.ali.user.enterprise.base.rpc.model;

public interface RpcRequestCallback {

    void onSuccess(RpcResponse response);

    void onSystemError(RpcResponse response);

    void onError(RpcResponse response);
}
