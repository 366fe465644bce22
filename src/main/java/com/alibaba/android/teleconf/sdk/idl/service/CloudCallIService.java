/*
 * The remote calls of the cloud call service: creating the token that opens the recharge page.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface CloudCallIService extends IdlService {

    void createRechargeToken(String request, ResultCallback13<String> callback);
}
