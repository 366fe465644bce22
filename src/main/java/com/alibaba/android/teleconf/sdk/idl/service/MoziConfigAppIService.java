/*
 * Declares three asynchronous configuration lookups: the tab configuration for the call page,
 * common configuration, and card preview configuration.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.config.MoziConfigCommonModel;
import com.alibaba.android.teleconf.sdk.idl.model.config.MoziConfigCommonResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.ResultCallback13;
import taurus.IdlService;

@Alias("MoziConfigAppI")
@AppName("DD")
public interface MoziConfigAppIService extends IdlService {

    /**
     * 查询 tab 的配置信息
     *
     * @param param
     * @param callback
     */
    public void getCallPageConfig(MoziConfigCommonModel param, ResultCallback13<MoziConfigCommonResultModel> callback);

    /**
     * 查询通用的配置信息
     *
     * @param param
     * @param callback
     */
    public void getCommonConfig(MoziConfigCommonModel param, ResultCallback13<MoziConfigCommonResultModel> callback);

    /**
     * 查询卡片显示的配置信息
     *
     * @param param
     * @param callback
     */
    public void getPreviewConfig(MoziConfigCommonModel param, ResultCallback13<MoziConfigCommonResultModel> callback);
}
