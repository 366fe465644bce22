/*
 * Declares the remote calls for subscribing to and unsubscribing from device status; each sends a
 * request model and reports a Result through its callback.
 */
package com.dingtalk.deviceStatus.client;

import com.dingtalk.deviceStatus.models.Result;
import com.dingtalk.deviceStatus.models.Subscribe;
import com.dingtalk.deviceStatus.models.UnSubscribe;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

@AppName("DD")
public  interface DeviceStatusService extends IdlService {
    void subscribe(Subscribe subscribe, ResultCallback13<Result> callback);
    void unSubscribe(UnSubscribe subscribe, ResultCallback13<Result> callback);


}
