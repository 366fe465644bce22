/*
 * Declares one asynchronous listFunctionDetails call that takes MoziQueryFunctionModel, which is
 * in this same package and so needs no import. It returns MoziListFunctionDetailsResultModel
 * through the callback.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListFunctionDetailsResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziFunctionAppI")
@AppName("DD")
public interface MoziFunctionAppService extends IdlService {
    void listFunctionDetails(MoziQueryFunctionModel moziQueryFunctionModel, ResultCallback<MoziListFunctionDetailsResultModel> resultCallback);
}
