/*
 * The server's risk check of actions on web pages, reached through the RPC ServiceFactory.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.RiskActionModel;
import com.alibaba.lightapp.runtime.idl.model.RiskActionResultModel;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface RiskActionVerifyIService extends IdlService {

    void checkAndProcessRiskAction(RiskActionModel model, ResultCallback13<RiskActionResultModel> callback);
}
