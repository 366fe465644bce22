/*
 * Declares an asynchronous recommendation-list query whose models come from the userbase IDL
 * package.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.dingtalk.userbase.idl.RecommendRequestModel;
import com.alibaba.android.dingtalk.userbase.idl.RecommendResponseModelList;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * Like the sibling services it takes a ResultCallback13 (RecommendCache passes a converting callback).
 */
@AppName("DD")
public interface RecommendIService extends IdlService {
    /**
     * 获取推荐列表
     * @param param
     * @param callback
     */
    void getRecommendModelList(RecommendRequestModel param, ResultCallback13<RecommendResponseModelList> callback);

}
