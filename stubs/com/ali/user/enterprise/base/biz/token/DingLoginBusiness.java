/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): sends
 * the login requests to the login server. There is no login server here, so every request ends in
 * onError and no login succeeds.
 */
package com.ali.user.enterprise.base.biz.token;

import com.ali.user.enterprise.base.data.LoginParam;
import com.ali.user.enterprise.base.rpc.model.RpcRequestCallback;
import com.ali.user.enterprise.base.rpc.model.RpcResponse;

public class DingLoginBusiness {

    public static final int CODE_NO_SERVER = -100;

    public void doLogin(LoginParam param, RpcRequestCallback callback) {
        unavailable(callback);
    }

    public void directLogin(RpcRequestCallback callback) {
        unavailable(callback);
    }

    private void unavailable(RpcRequestCallback callback) {
        if (callback != null) {
            RpcResponse response = new RpcResponse();
            response.code = CODE_NO_SERVER;
            response.message = "no login server";
            callback.onError(response);
        }
    }
}
