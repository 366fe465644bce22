/*
 * The server's service for the micro apps of organisations, reached through the RPC
 * ServiceFactory: how each given micro app (organisation, agent, mini app id) is opened by
 * default.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.OrgAgentModel;

import java.util.List;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface OrgMicroAPPIService extends IdlService {

    void getDefaultOpenType(List<OrgAgentModel> orgAgentModels, ResultCallback13<List<OrgAgentModel>> callback);
}
