/*
 * Declares asynchronous calls for creating a room and getting access info, each reporting its own
 * result model through a ResultCallback, under the alias MoziCoreAppI.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreGetAccessInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreGetAccessInfoResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.BackupRequest;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziCoreAppI")
@AppName("DD")
public interface MoziCoreAppService extends IdlService {
    /**
     * Both methods here carry BackupRequest from the IDL client package; among these services only
     * MoziSignalingAppService.sendSignaling carries it as well.
     */
    @BackupRequest
    void createRoom(MoziCoreCreateRoomModel moziCoreCreateRoomModel, ResultCallback<MoziCoreCreateRoomResultModel> resultCallback);

    @BackupRequest
    void getAccessInfo(MoziCoreGetAccessInfoModel moziCoreGetAccessInfoModel, ResultCallback<MoziCoreGetAccessInfoResultModel> resultCallback);
}
