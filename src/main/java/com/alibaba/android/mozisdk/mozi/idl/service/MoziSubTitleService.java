/*
 * Declares asynchronous subtitle calls for reading config, sending a notify, and subscribing to or
 * unsubscribing from subtitle messages. All four take MoziSubtitleReqModel and report
 * SubtitleServiceResult, so the method called, not the argument type, decides the operation.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubtitleReqModel;
import com.alibaba.android.mozisdk.mozi.idl.models.SubtitleServiceResult;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@Alias("MoziSubTitleI")
@AppName("DD")
public interface MoziSubTitleService extends IdlService {
    void getSubtitleConfigInfo(MoziSubtitleReqModel request, ResultCallback<SubtitleServiceResult> resultCallback);

    void sendSubtitleNotify(MoziSubtitleReqModel request, ResultCallback<SubtitleServiceResult> resultCallback);

    /**
     * subSubtitleMessage and unSubSubtitleMessage form a pair with identical signatures, so
     * swapping one for the other still compiles.
     */
    void subSubtitleMessage(MoziSubtitleReqModel request, ResultCallback<SubtitleServiceResult> resultCallback);

    void unSubSubtitleMessage(MoziSubtitleReqModel request, ResultCallback<SubtitleServiceResult> resultCallback);
}
