/*
 * The remote calls of the audio/video general manager: the quick reply texts and the texts shown
 * in calls. Each answers through its callback.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.QueryMedusaTextModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryMedusaTextResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryQuickReplyTextListModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryQuickReplyTextListResultModel;

import java.util.List;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface AvGeneralMgrIService extends IdlService {

    void queryQuickReplyTextList(QueryQuickReplyTextListModel request, ResultCallback13<QueryQuickReplyTextListResultModel> callback);

    void queryMedusaTextContents(QueryMedusaTextModel request, ResultCallback13<QueryMedusaTextResultModel> callback);
}
