/*
 * Declares two asynchronous cloud-call queries: one fetches a single call by its String callId,
 * the other fetches a list built from a request model.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.GetCloudCallInfoRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCloudCallListReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCloudCallListRspModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

@Alias("FusionCloudCallJsapiI")
@AppName("DD")
public interface FusionCloudCallJsapiService extends IdlService {
    /**
     * 通过callId获取呼叫详情。
     */
    void getCloudCallInfo(String callId, ResultCallback13<GetCloudCallInfoRspModel> callback);

    /**
     * 拉取呼叫列表。
     */
    void getCloudCallList(GetCloudCallListReqModel req, ResultCallback13<GetCloudCallListRspModel> callback);
}
