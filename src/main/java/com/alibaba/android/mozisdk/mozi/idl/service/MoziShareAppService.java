/*
 * Declares one asynchronous call that fetches share info for a MoziShareGetShareInfoModel request
 * and delivers a MoziShareGetShareInfoResultModel to the callback, under the alias MoziShareAppI.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziShareAppI")
@AppName("DD")
public interface MoziShareAppService extends IdlService {
    void getShareInfo(MoziShareGetShareInfoModel moziShareGetShareInfoRequest, ResultCallback<MoziShareGetShareInfoResultModel> resultCallback);
}
