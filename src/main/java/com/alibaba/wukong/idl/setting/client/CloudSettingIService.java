package com.alibaba.wukong.idl.setting.client;

import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.selrovel.idl.AntRpcCache;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * 客户端云设置服务
 */
public interface CloudSettingIService extends IdlService{

	/**
	 * 拉取最新的云设置
	 */
    @AntRpcCache
    public void getLatestSetting(long openId, ResultCallback13<Void> callback);

    /**
     * 更新云设置
     */
    public void updateCloudSettings(CloudSettingModel params, ResultCallback13<Long> callback);

    /**
     * 更新云设置并同步
     */
    public void updateAndSync(CloudSettingModel params, ResultCallback13<Long> callback);
}
