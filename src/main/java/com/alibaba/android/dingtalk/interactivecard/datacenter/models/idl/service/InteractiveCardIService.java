/*
 * Declares the asynchronous calls for fetching interactive cards and sending user interactions.
 * Each call delivers its result to a ResultCallback13 instead of returning it. The interface also
 * carries a UrlReplace annotation naming CardUrlReplacer. Several methods are marked Deprecated.
 * The ones still current are the auth-prefixed fetch and send, plus listMyInteractiveCards.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.service;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractionResponseModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardDetailReqModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardListModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.UserInteractionModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.UrlReplace;

import java.util.List;

import taurus.CardUrlReplacer;
import taurus.IdlService;
import taurus.ResultCallback13;

@UrlReplace(CardUrlReplacer.class)
@AppName("DD")
public interface InteractiveCardIService extends IdlService {
    // This takes the same list of InteractiveCardDetailReqModel as the deprecated
    // getInteractiveCards and returns the same list type. Callers can switch between the two
    // without changing their models.
    void authGetInteractiveCards(List<InteractiveCardDetailReqModel> list, ResultCallback13<List<InteractiveCardModel>> resultCallback13);

    // This has the same parameter and callback types as the deprecated sendInteractionRequest
    // below.
    void authSendInteractionRequest(UserInteractionModel userInteractionModel, ResultCallback13<InteractionResponseModel> resultCallback13);

    // This is the single-card lookup by a boxed Long id. Because the id is a Long, a caller can
    // pass null, and the declaration does not say how that case is handled.
    @Deprecated
    void getInteractiveCard(Long l, ResultCallback13<InteractiveCardModel> resultCallback13);

    @Deprecated
    void getInteractiveCards(List<InteractiveCardDetailReqModel> list, ResultCallback13<List<InteractiveCardModel>> resultCallback13);

    // This lookup takes bare Long ids, unlike getInteractiveCards, which takes detail request
    // models.
    @Deprecated
    void listInteractiveCards(List<Long> list, ResultCallback13<List<InteractiveCardModel>> resultCallback13);

    // The result is a single InteractiveCardListModel wrapping the cards, not a bare List like the
    // other list calls.
    void listMyInteractiveCards(Long l, ResultCallback13<InteractiveCardListModel> resultCallback13);

    @Deprecated
    void sendInteractionRequest(UserInteractionModel userInteractionModel, ResultCallback13<InteractionResponseModel> resultCallback13);
}
