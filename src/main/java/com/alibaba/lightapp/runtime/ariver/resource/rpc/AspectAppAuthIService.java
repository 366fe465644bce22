/*
 * The server's app authorisation service, reached through the RPC ServiceFactory: whether the
 * user has authorised a mini app.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface AspectAppAuthIService extends IdlService {

    void getAppAuthStatus(GetAppAuthStatusRequest request, ResultCallback13<GetAppAuthStatusResponse> callback);
}
