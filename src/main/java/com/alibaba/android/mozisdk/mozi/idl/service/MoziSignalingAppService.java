/*
 * Declares one asynchronous signaling send, marked with BackupRequest like the calls in
 * MoziCoreAppService. Its MoziSendSignalingResultModel is also the result type of sendByeSignaling
 * in MoziP2PAppService.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendSignalingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendSignalingResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.BackupRequest;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziSignalingAppI")
@AppName("DD")
public interface MoziSignalingAppService extends IdlService {
    @BackupRequest
    void sendSignaling(MoziSendSignalingModel moziSendSignalingRequest, ResultCallback<MoziSendSignalingResultModel> resultCallback);
}
