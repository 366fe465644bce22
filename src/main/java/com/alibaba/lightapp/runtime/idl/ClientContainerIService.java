/*
 * The client-container service of the server, reached through the RPC ServiceFactory: the
 * statement (loading screen, announcement, stability notice) of a micro app, the report that a
 * user met a known malfunction on a page, and the malfunction configs (global, and per micro app).
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.AppMalfunctionConfigModel;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigRequest;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;

import taurus.IdlService;
import taurus.LoadCallback;
import taurus.ResultCallback13;

public interface ClientContainerIService extends IdlService {

    void getAppStatement(String corpId, String appId, int appType, LoadCallback<AppStatementModel> callback);

    void reportAppMalfunction(String malfunctionId, String url, LoadCallback<Void> callback);

    void getAppMalfunctionConfig(ResultCallback13<AppMalfunctionConfigModel> callback);

    void getMicroAppConfig(GetMicroAppConfigRequest request, ResultCallback13<GetMicroAppConfigResponse> callback);
}
