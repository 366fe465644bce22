/*
 * Declares asynchronous remote calls for an outgoing call-back phone session: creating it, closing
 * it and sending DTMF tones. Each call replies through a typed ResultCallback13 and keeps no state
 * here.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.CloudCallDtmfReqModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConferenceCreateModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConferenceCreateResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * The Alias value is a string literal separate from the interface name, so renaming the Java type
 * leaves it unchanged.
 */
@Alias(value = "ConfCloudCallI")
@AppName("DD")
public interface MoziCloudCallService extends IdlService {

    /**
     * 创建一个呼出的回拨电话
     */
    void createCloudCall(MoziConferenceCreateModel request, ResultCallback13<MoziConferenceCreateResultModel> moziConferenceCreateModelResultCallback13);

    /**
     * Like creation, which reuses MoziConferenceCreateModel, closing reuses the same close model
     * and result as MoziConfAppService.closeConf.
     */
    void closeCloudCall(MoziCloseConfModel request, ResultCallback13<MoziCloseConfResultModel> moziCloseConfModelResultCallback13);

    /**
     * Sending DTMF replies with the shared MoziConfCommonResult rather than a dedicated result
     * type.
     */
    void cloudCallSendDtmf(CloudCallDtmfReqModel request, ResultCallback13<MoziConfCommonResult> moziConfCommonResultResultCallback13);
}
