package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.QueryQuickReplyTextListModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryQuickReplyTextListResultModel;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 *voip快捷回复文本业务接口
 */
@AppName("DD")

public interface VoipMgrIService extends IdlService {

    /**
     * 查询voip快捷文本列表接口
     * @param model
     * @param callback
     */
    void queryQuickReplyTextList(QueryQuickReplyTextListModel model, ResultCallback13<QueryQuickReplyTextListResultModel> callback);
}
