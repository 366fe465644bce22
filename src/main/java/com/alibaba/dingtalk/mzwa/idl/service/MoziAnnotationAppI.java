package com.alibaba.dingtalk.mzwa.idl.service;

import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationCommonRequest;
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationCommonResponse;
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationStartRequest;
import com.alibaba.dingtalk.mzwa.idl.model.MoziAnnotationUpdateSettingRequest;
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziCommonResponse;
import com.selrovel.idl.AppName;

import taurus.RequestCallback;
import taurus.IdlService;

/**
 * 标注相关
 */
@AppName("DD")
public interface MoziAnnotationAppI extends IdlService {

    /**
     * 开始标注
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void start(MoziAnnotationStartRequest request, RequestCallback<MoziAnnotationCommonResponse> callback);

    /**
     * 停止标注
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void stop(MoziAnnotationCommonRequest request, RequestCallback<MoziCommonResponse> callback);

    /**
     * 更新标注配置
     *
     * @param request
     *            请求
     * @param callback
     *            回调
     */
    void updateSetting(MoziAnnotationUpdateSettingRequest request, RequestCallback<MoziCommonResponse> callback);
}
