/*
 * Declares one asynchronous heartbeat call that sends a MoziHeartbeatModel and receives a
 * MoziHeartbeatResultModel through the callback, under the alias MoziStatusAppI.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziStatusAppI")
@AppName("DD")
public interface MoziStatusAppService extends IdlService {
    void heartbeat(MoziHeartbeatModel moziHeartbeatRequest, ResultCallback<MoziHeartbeatResultModel> resultCallback);
}
