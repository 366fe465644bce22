package com.alibaba.dingtalk.mzwa.idl.service;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziCommonResponse;
import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantCommonRequest;
import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantJoinRequest;
import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantJoinResponse;
import com.selrovel.idl.AppName;

import taurus.RequestCallback;
import taurus.IdlService;

/**
 * 参与者管理接口
 */
@AppName("DD")
public interface MoziParticipantAdminI extends IdlService {

    /**
     * 入群，创建参与者
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void join(MoziParticipantJoinRequest request, RequestCallback<MoziParticipantJoinResponse> callback);

    /**
     * 离群
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void leave(MoziParticipantCommonRequest request, RequestCallback<MoziCommonResponse> callback);

}
