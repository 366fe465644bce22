/*
 * Server API of workbench micro apps: the information of one micro app (name, entry urls, ...)
 * for a request naming the app and organisation.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoModel;
import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoRequestModel;

import taurus.IdlService;
import taurus.LoadCallback;

public interface MicroAppInfoIService extends IdlService {

    void getAppInfo(MicroAppInfoRequestModel request, LoadCallback<MicroAppInfoModel> callback);
}
