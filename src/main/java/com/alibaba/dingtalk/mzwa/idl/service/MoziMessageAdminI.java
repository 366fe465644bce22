package com.alibaba.dingtalk.mzwa.idl.service;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziCommonResponse;
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageClearRequest;
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageSubscribeRequest;
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageSubscribeResponse;
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageSyncRequest;
import com.selrovel.idl.AppName;

import taurus.RequestCallback;
import taurus.IdlService;

/**
 * 消息中心管理接口
 */
@AppName("DD")
public interface MoziMessageAdminI extends IdlService {

    /**
     * 订阅消息
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void subscribe(MoziMessageSubscribeRequest request, RequestCallback<MoziMessageSubscribeResponse> callback);

    /**
     * 取消订阅
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void unsubscribe(MoziMessageSubscribeRequest request, RequestCallback<MoziCommonResponse> callback);

    /**
     * 刷新订阅
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void refreshSubscription(MoziMessageSubscribeRequest request,
                             RequestCallback<MoziMessageSubscribeResponse> callback);

    /**
     * 同步消息
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void sync(MoziMessageSyncRequest request, RequestCallback<MoziCommonResponse> callback);

    /**
     * 清除消息
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void clear(MoziMessageClearRequest request, RequestCallback<MoziCommonResponse> callback);
}
