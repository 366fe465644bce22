/*
 * Declares an asynchronous recommendation-list query whose models come from the userbase IDL
 * package.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.dingtalk.userbase.idl.RecommendRequestModel;
import com.alibaba.android.dingtalk.userbase.idl.RecommendResponseModelList;
import com.selrovel.idl.AppName;

import taurus.LoadCallback;
import taurus.IdlService;

/**
 * It uses LoadCallback rather than the ResultCallback13 used by the sibling services.
 */
@AppName("DD")
public interface RecommendIService extends IdlService {
    /**
     * 获取推荐列表
     * @param param
     * @param callback
     */
    void getRecommendModelList(RecommendRequestModel param, LoadCallback<RecommendResponseModelList> callback);

}
