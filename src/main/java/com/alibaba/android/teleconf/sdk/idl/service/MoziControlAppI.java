/*
 * Declares one asynchronous call that records whether remote control should be allowed.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.MoziControlAllowControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziControlCommonResultModel;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * The answer arrives as a MoziControlCommonResultModel in the callback.
 */
@AppName("DD")
public interface MoziControlAppI extends IdlService {

    /**
     * 远程控制时选择是否需要allow
     *
     * @param param
     * @param callback
     */
    void allowControl(MoziControlAllowControlModel param, ResultCallback13<MoziControlCommonResultModel> callback);
}
