/*
 * The server side of the device-safety guard: fetches the current strategy and takes the reported
 * device data.
 */
package com.alibaba.dingtalk.safeguard.lwp.client.services;

import com.alibaba.dingtalk.safeguard.lwp.client.models.SafeGuardReportDataInfo;
import com.alibaba.dingtalk.safeguard.lwp.client.models.SafeGuardStrategyInfo;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface SafeGuardDispatcher extends IdlService {

    void recvStrategyInfo(ResultCallback13<SafeGuardStrategyInfo> callback);

    void sendBasicInfo(SafeGuardReportDataInfo info, ResultCallback13<Void> callback);
}
