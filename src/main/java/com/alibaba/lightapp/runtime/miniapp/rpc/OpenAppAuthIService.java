/*
 * The mini-app open-authorization service of the server, reached through the RPC ServiceFactory:
 * a message template code for the user, the user's consent to a mini app, and the user's auth
 * info behind a personal mini-app token.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.OpenAppAuthModel;

import taurus.IdlService;
import taurus.LoadCallback;

public interface OpenAppAuthIService extends IdlService {

    void getUserAppMsgCode(String appId, int codeType, LoadCallback<String> callback);

    void userAuthOpenApp4MiniApp(String miniAppId, LoadCallback<String> callback);

    void getOpenAppUserAuthInfo4MiniApp(String token, LoadCallback<OpenAppAuthModel> callback);
}
