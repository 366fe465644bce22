/*
 * Declares a single asynchronous query whose result model is delivered through a ResultCallback13.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.MoziQueryDingPasswordModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziQueryDingPasswordResultModel;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

@AppName("DD")
public interface DingPasswordAppI extends IdlService{

    /**
     * The request and result are distinct model types, and the method itself returns nothing.
     */
    void queryDingPassword(MoziQueryDingPasswordModel moziQueryDingPasswordModel, ResultCallback13<MoziQueryDingPasswordResultModel> callback);

}
