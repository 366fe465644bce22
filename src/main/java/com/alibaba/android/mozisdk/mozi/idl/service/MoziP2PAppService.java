/*
 * Declares asynchronous peer-to-peer calls for reporting peer info and sending a bye signal, under
 * the alias MoziP2PAppI. sendByeSignaling delivers MoziSendSignalingResultModel, the same type as
 * MoziSignalingAppService.sendSignaling, so the two can share result handling.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziReportPeerInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziReportPeerInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendByeSignalingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendSignalingResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziP2PAppI")
@AppName("DD")
public interface MoziP2PAppService extends IdlService {
    void reportPeerInfo(MoziReportPeerInfoModel moziReportPeerInfoRequest, ResultCallback<MoziReportPeerInfoResultModel> resultCallback);

    void sendByeSignaling(MoziSendByeSignalingModel moziSendByeSignalingRequest, ResultCallback<MoziSendSignalingResultModel> resultCallback);
}
