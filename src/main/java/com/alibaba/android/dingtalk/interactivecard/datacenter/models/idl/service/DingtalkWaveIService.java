/*
 * Declares four asynchronous calls for interactive cards and their dynamic data. Each method takes
 * a request model and returns nothing; the result arrives through a ResultCallback13 typed with
 * the response model. The interface keeps no state of its own and does not require the calls to be
 * made in any particular order.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.service;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.DwIcQueryRequestModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.DwUserInteractionReq;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractionResponseModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardDynamicDataModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveDynamicDataReqModel;
import com.selrovel.idl.AppName;

import java.util.List;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface DingtalkWaveIService extends IdlService {
    void getCardDynamicData(InteractiveDynamicDataReqModel interactiveDynamicDataReqModel, ResultCallback13<InteractiveCardDynamicDataModel> resultCallback13);

    void getInteractiveCards(DwIcQueryRequestModel dwIcQueryRequestModel, ResultCallback13<List<InteractiveCardModel>> resultCallback13);

    /**
     * This is the batched form of getCardDynamicData. It takes a list of request models and
     * delivers a list of dynamic-data models to a single callback, rather than calling back once
     * per request.
     */
    void listCardDynamicDatas(List<InteractiveDynamicDataReqModel> list, ResultCallback13<List<InteractiveCardDynamicDataModel>> resultCallback13);

    /**
     * This uses DwUserInteractionReq, unlike the methods of the same name in
     * InteractiveCardIService, which take UserInteractionModel. Callers must build the request
     * type that matches the service they hold.
     */
    void sendInteractionRequest(DwUserInteractionReq dwUserInteractionReq, ResultCallback13<InteractionResponseModel> resultCallback13);
}
