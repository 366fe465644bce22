/*
 * The client-container service of the server, reached through the RPC ServiceFactory: the
 * statement (loading screen, announcement, stability notice) of a micro app, and the report that a
 * user met a known malfunction on a page.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;

import taurus.IdlService;
import taurus.LoadCallback;
import taurus.RpcCallback;

public interface ClientContainerIService extends IdlService {

    void getAppStatement(String corpId, String appId, int appType, RpcCallback<AppStatementModel> callback);

    void reportAppMalfunction(String malfunctionId, String url, LoadCallback<Void> callback);
}
