package com.alibaba.wukong.idl.log.client;

import com.alibaba.wukong.idl.log.models.AlarmModel;
import com.alibaba.wukong.idl.log.models.UploadModel;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * 客户端日志服务
 */
public interface ClientLogIService extends IdlService{

	/**
	 * 上传接口
	 */
    public void upload(UploadModel params, ResultCallback13<Void> callback);

    /**
     * 报警接口
     */
    public void alarm(AlarmModel params, ResultCallback13<Void> callback);

}
