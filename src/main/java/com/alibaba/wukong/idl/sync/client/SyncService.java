package com.alibaba.wukong.idl.sync.client;

import com.alibaba.wukong.idl.sync.models.SyncInfoModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.selrovel.idl.AntRpcCache;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * sync向客户端提供的 IDL 服务接口
 */
public interface SyncService extends IdlService {

    /**
     * 根据客户端传过来的Info结构体，去和服务端做差异同步
     * 服务端返回差异数据列表
     */
    public void getDiff(SyncInfoModel params, ResultCallback13<SyncPushPackageModel> callback);

    /**
     * 获取同步状态
     */
    @AntRpcCache
    public void getState(SyncInfoModel params, ResultCallback13<SyncInfoModel> callback);

    /**
     * 发送ack状态到服务端
     */
    public void ackDiff(SyncInfoModel params, ResultCallback13<Void> callback);
}
