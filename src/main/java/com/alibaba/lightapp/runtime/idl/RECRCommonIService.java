/*
 * The server's recruitment service, reached through the RPC ServiceFactory: the version of the
 * recruitment Weex pages for a corp.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.RecruitmentVersionModel;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface RECRCommonIService extends IdlService {

    void getWeexMainVersion(String corpId, ResultCallback13<RecruitmentVersionModel> callback);
}
