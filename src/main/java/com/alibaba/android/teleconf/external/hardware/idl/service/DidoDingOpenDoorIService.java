/*
 * Declares a remote call that takes a DingOpenDoorModel and delivers an Integer result through the
 * callback instead of returning it.
 */
package com.alibaba.android.teleconf.external.hardware.idl.service;

import com.alibaba.android.teleconf.external.hardware.data.DingOpenDoorModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface DidoDingOpenDoorIService extends IdlService {
    void speechControOpenDoor(DingOpenDoorModel dingOpenDoorModel, ResultCallback13<Integer> callback);
}
