/*
 * Declares one asynchronous call that sends a user update model and receives a
 * MoziControlCommonResultModel through the callback, under the alias MoziControlAppI rather than
 * the Java type name.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlCommonResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlUpdateUserModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziControlAppI")
@AppName("DD")
public interface MoziControlAppService extends IdlService {
    void updateUser(MoziControlUpdateUserModel moziControlUpdateUserModel, ResultCallback<MoziControlCommonResultModel> resultCallback);
}
