/*
 * Declares one asynchronous validation call whose result model arrives through the callback; the
 * alias MoziConfBusinessSecurityI differs from the Java type name, so renaming the interface
 * leaves that alias unchanged.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziSecurityValidateModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSecurityValidateResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziConfBusinessSecurityI")
@AppName("DD")
public interface MoziConfBusinessSecurityService extends IdlService {
    void validate(MoziSecurityValidateModel moziSecurityValidateModel, ResultCallback<MoziSecurityValidateResultModel> resultCallback);
}
