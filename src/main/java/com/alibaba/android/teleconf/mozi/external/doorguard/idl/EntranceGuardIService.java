/*
 * Remote service interface with one asynchronous call: remoteControlDoor sends a door request
 * model and delivers the device result through the callback.
 */
package com.alibaba.android.teleconf.mozi.external.doorguard.idl;

import com.alibaba.android.teleconf.external.hardware.idl.model.EntranceDeviceResultModel;
import com.alibaba.android.teleconf.external.hardware.idl.model.RemoteControlDoorReqModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface EntranceGuardIService extends IdlService {

    public void remoteControlDoor(RemoteControlDoorReqModel doorReq, ResultCallback13<EntranceDeviceResultModel> rc);
}
